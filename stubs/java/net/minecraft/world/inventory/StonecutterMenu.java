// Stand-in for Minecraft's StonecutterMenu: an input and a result slot.
package net.minecraft.world.inventory;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
public class StonecutterMenu extends AbstractContainerMenu {
	private final Container inputSlots=new SimpleContainer(1);
	private final Container resultSlots=new ResultContainer();
	public StonecutterMenu(int id,Inventory inventory,ContainerLevelAccess access){super(id);addSlot(new Slot(inputSlots,0,0,0));addResultSlot(resultSlots,0,0,0);addStandardInventorySlots(inventory,0,0);}
	public boolean stillValid(Player player){return true;}
	/** The button picks one of the stonecutting recipes that match the input; its result goes to the result slot. */
	public boolean clickMenuButton(Player player,int id){
		var input=new net.minecraft.world.item.crafting.SingleRecipeInput(inputSlots.getItem(0));
		var found=((net.minecraft.server.level.ServerLevel)player.level()).recipeAccess().getRecipesFor(net.minecraft.world.item.crafting.RecipeType.STONECUTTING,input,player.level());
		if(id<0||id>=found.size())return false;
		resultSlots.setItem(0,found.get(id).value().assemble(input));broadcastChanges();return true;
	}
	public ItemStack quickMoveStack(Player player,int index){return moveOut(player,index,2);}
	public void removed(Player player){super.removed(player);clearContainer(player,inputSlots);}
}
