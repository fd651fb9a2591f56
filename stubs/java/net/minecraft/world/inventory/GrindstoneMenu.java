// Stand-in for Minecraft's GrindstoneMenu: two inputs and a result slot.
package net.minecraft.world.inventory;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
public class GrindstoneMenu extends AbstractContainerMenu {
	private final Container inputSlots=new SimpleContainer(2);
	private final Container resultSlots=new ResultContainer();
	public GrindstoneMenu(int id,Inventory inventory,ContainerLevelAccess access){super(id);addSlot(new Slot(inputSlots,0,0,0));addSlot(new Slot(inputSlots,1,0,0));addResultSlot(resultSlots,0,0,0);addStandardInventorySlots(inventory,0,0);}
	public boolean stillValid(Player player){return true;}
	public ItemStack quickMoveStack(Player player,int index){return moveOut(player,index,3);}
	public void removed(Player player){super.removed(player);clearContainer(player,inputSlots);}
}
