// Stand-in for Minecraft's InventoryMenu: a player's own menu, a 2x2 crafting grid with its result over the inventory.
package net.minecraft.world.inventory;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
public class InventoryMenu extends AbstractContainerMenu {
	private final CraftingContainer craftSlots=new TransientCraftingContainer(this,2,2);
	private final ResultContainer resultSlots=new ResultContainer();
	private final Player owner;
	/**
	 * No armour or offhand slots are added here, unlike Minecraft's inventory menu, which has
	 * both.
	 */
	public InventoryMenu(Inventory inventory,boolean active,Player owner){
		super(0);this.owner=owner;
		addSlot(new ResultSlot(owner,craftSlots,resultSlots,0,0,0));
		for(int r=0;r<2;r++)for(int c=0;c<2;c++)addSlot(new Slot(craftSlots,c+r*2,0,0));
		addStandardInventorySlots(inventory,0,0);
	}
	public void slotsChanged(Container container){if(owner.level() instanceof ServerLevel level)CraftingMenu.slotChangedCraftingGrid(this,level,owner,craftSlots,resultSlots,null);}
	public void removed(Player player){super.removed(player);clearContainer(player,craftSlots);}
	public boolean stillValid(Player player){return true;}
	public ItemStack quickMoveStack(Player player,int index){return moveOut(player,index,5);}
}
