// Stand-in for Minecraft's HopperMenu: five container slots over the player inventory.
package net.minecraft.world.inventory;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
public class HopperMenu extends AbstractContainerMenu {
	private final Container hopper;
	/**
	 * Skips vanilla's check for 5 container slots; slots all sit at 0,0.
	 */
	public HopperMenu(int id,Inventory inventory,Container hopper){
		super(id);this.hopper=hopper;hopper.startOpen(inventory.player);
		for(int i=0;i<5;i++)addSlot(new Slot(hopper,i,0,0));
		addStandardInventorySlots(inventory,0,0);
	}
	public boolean stillValid(Player player){return hopper.stillValid(player);}
	public ItemStack quickMoveStack(Player player,int index){return moveOut(player,index,5);}
	public void removed(Player player){super.removed(player);hopper.stopOpen(player);}
}
