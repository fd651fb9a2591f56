// Stand-in for the shape Minecraft's workbench menus share: input slots, a result slot and the player's inventory.
package net.minecraft.world.inventory;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
public abstract class WorkbenchMenu extends AbstractContainerMenu {
	protected final Container inputSlots;
	protected final Container resultSlots=new ResultContainer();
	protected WorkbenchMenu(int id,Inventory inventory,int inputs){super(id);inputSlots=new SimpleContainer(inputs);for(int i=0;i<inputs;i++)addSlot(new Slot(inputSlots,i,0,0));addResultSlot(resultSlots,0,0,0);addStandardInventorySlots(inventory,0,0);}
	/**
	 * Always true here, while Minecraft's workbench menus close once the player leaves the block.
	 */
	public boolean stillValid(Player player){return true;}
	public ItemStack quickMoveStack(Player player,int index){return moveOut(player,index,inputSlots.getContainerSize()+1);}
	public void removed(Player player){super.removed(player);clearContainer(player,inputSlots);}
}
