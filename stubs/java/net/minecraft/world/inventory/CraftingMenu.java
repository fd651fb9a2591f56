// Stand-in for Minecraft's CraftingMenu: a 3x3 grid, its result slot and the player inventory.
package net.minecraft.world.inventory;
import java.util.Optional;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
public class CraftingMenu extends AbstractContainerMenu {
	private final CraftingContainer craftSlots=new TransientCraftingContainer(this,3,3);
	private final ResultContainer resultSlots=new ResultContainer();
	private final ContainerLevelAccess access;
	private final Player player;
	public CraftingMenu(int id,Inventory inventory,ContainerLevelAccess access){
		super(id);this.access=access;player=inventory.player;
		addSlot(new ResultSlot(player,craftSlots,resultSlots,0,0,0));
		for(int r=0;r<3;r++)for(int c=0;c<3;c++)addSlot(new Slot(craftSlots,c+r*3,0,0));
		addStandardInventorySlots(inventory,0,0);
	}
	/**
	 * The hint argument is ignored here, while Minecraft passes it to the recipe lookup to try
	 * that recipe first.
	 */
	protected static void slotChangedCraftingGrid(AbstractContainerMenu menu,ServerLevel level,Player player,CraftingContainer grid,ResultContainer result,RecipeHolder<CraftingRecipe> hint){
		CraftingInput input=grid.asCraftInput();
		ItemStack output=ItemStack.EMPTY;
		Optional<RecipeHolder<CraftingRecipe>> recipe=level.recipeAccess().getRecipeFor(RecipeType.CRAFTING,input,level);
		if(recipe.isPresent()&&result.setRecipeUsed((ServerPlayer)player,recipe.get()))output=recipe.get().value().assemble(input);
		result.setItem(0,output);
		menu.setRemoteSlot(0,output);
		((ServerPlayer)player).connection.send(new ClientboundContainerSetSlotPacket(menu.containerId,menu.incrementStateId(),0,output));
	}
	public void slotsChanged(Container container){access.execute((level,pos)->{if(level instanceof ServerLevel server)slotChangedCraftingGrid(this,server,player,craftSlots,resultSlots,null);});}
	public void removed(Player player){super.removed(player);clearContainer(player,craftSlots);}
	/**
	 * Always true in this stub, unlike Minecraft, which closes the menu once the player leaves the
	 * crafting table.
	 */
	public boolean stillValid(Player player){return true;}
	public ItemStack quickMoveStack(Player player,int index){return moveOut(player,index,10);}
}
