// Stand-in for Minecraft's BrewingStandMenu: three bottle slots, ingredient and fuel over the player inventory.
package net.minecraft.world.inventory;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
public class BrewingStandMenu extends AbstractContainerMenu {
	private final Container brewingStand;
	public BrewingStandMenu(int id,Inventory inventory,Container brewingStand,ContainerData data){
		super(id);this.brewingStand=brewingStand;
		// These slots take any item. In Minecraft, the bottle slots accept only potions or
		// bottles, and the fuel slot only blaze powder.
		addSlot(new Slot(brewingStand,0,0,0));addSlot(new Slot(brewingStand,1,0,0));addSlot(new Slot(brewingStand,2,0,0));
		addSlot(new Slot(brewingStand,3,0,0));addSlot(new Slot(brewingStand,4,0,0));
		addStandardInventorySlots(inventory,0,0);
	}
	public boolean stillValid(Player player){return brewingStand.stillValid(player);}
	public ItemStack quickMoveStack(Player player,int index){return moveOut(player,index,5);}
}
