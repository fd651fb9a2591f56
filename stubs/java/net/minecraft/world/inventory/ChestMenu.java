// Stand-in for Minecraft's ChestMenu: rows of nine container slots over the player inventory.
package net.minecraft.world.inventory;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
public class ChestMenu extends AbstractContainerMenu {
	private final Container container;
	private final int rows;
	/**
	 * Skips vanilla's check that the container has rows*9 slots; slots all sit at 0,0, not screen
	 * positions.
	 */
	public ChestMenu(int id,Inventory inventory,Container container,int rows){
		super(id);this.container=container;this.rows=rows;container.startOpen(inventory.player);
		for(int r=0;r<rows;r++)for(int c=0;c<9;c++)addSlot(new Slot(container,c+r*9,0,0));
		addStandardInventorySlots(inventory,0,0);
	}
	public static ChestMenu threeRows(int id,Inventory inventory,Container container){return new ChestMenu(id,inventory,container,3);}
	public static ChestMenu sixRows(int id,Inventory inventory,Container container){return new ChestMenu(id,inventory,container,6);}
	public boolean stillValid(Player player){return container.stillValid(player);}
	public ItemStack quickMoveStack(Player player,int index){return moveOut(player,index,rows*9);}
	public void removed(Player player){super.removed(player);container.stopOpen(player);}
}
