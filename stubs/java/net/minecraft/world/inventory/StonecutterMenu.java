// Stand-in for Minecraft's StonecutterMenu: an input and a result slot.
package net.minecraft.world.inventory;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
public class StonecutterMenu extends WorkbenchMenu {
	public StonecutterMenu(int id,Inventory inventory,ContainerLevelAccess access){super(id,inventory,1);}
	/** The button picks one of the stonecutting recipes that match the input; its result goes to the result slot. */
	public boolean clickMenuButton(Player player,int id){
		var input=new net.minecraft.world.item.crafting.SingleRecipeInput(inputSlots.getItem(0));
		var found=((net.minecraft.server.level.ServerLevel)player.level()).recipeAccess().getRecipesFor(net.minecraft.world.item.crafting.RecipeType.STONECUTTING,input,player.level());
		if(id<0||id>=found.size())return false;
		resultSlots.setItem(0,found.get(id).value().assemble(input));broadcastChanges();return true;
	}
}
