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
	public StonecutterMenu(int id,Inventory inventory,ContainerLevelAccess access){super(id);addSlot(new Slot(inputSlots,0,20,33));addResultSlot(resultSlots,0,143,33);addStandardInventorySlots(inventory,8,84);}
	public boolean stillValid(Player player){return true;}
	public ItemStack quickMoveStack(Player player,int index){return moveOut(player,index,2);}
	public void removed(Player player){super.removed(player);clearContainer(player,inputSlots);}
}
