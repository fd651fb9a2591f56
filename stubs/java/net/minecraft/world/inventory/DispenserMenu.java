// Stand-in for Minecraft's DispenserMenu: a 3x3 container over the player inventory.
package net.minecraft.world.inventory;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
public class DispenserMenu extends AbstractContainerMenu {
	private final Container dispenser;
	/**
	 * Skips vanilla's check for 9 container slots; slots all sit at 0,0.
	 */
	public DispenserMenu(int id,Inventory inventory,Container dispenser){
		super(id);this.dispenser=dispenser;dispenser.startOpen(inventory.player);
		for(int r=0;r<3;r++)for(int c=0;c<3;c++)addSlot(new Slot(dispenser,c+r*3,0,0));
		addStandardInventorySlots(inventory,0,0);
	}
	public boolean stillValid(Player player){return dispenser.stillValid(player);}
	public ItemStack quickMoveStack(Player player,int index){return moveOut(player,index,9);}
	public void removed(Player player){super.removed(player);dispenser.stopOpen(player);}
}
