// Stand-in for Minecraft's SmithingMenu: template, base, addition and result slots.
package net.minecraft.world.inventory;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
public class SmithingMenu extends AbstractContainerMenu {
	private final Container inputSlots=new SimpleContainer(3);
	private final Container resultSlots=new ResultContainer();
	public SmithingMenu(int id,Inventory inventory,ContainerLevelAccess access){super(id);addSlot(new Slot(inputSlots,0,0,0));addSlot(new Slot(inputSlots,1,0,0));addSlot(new Slot(inputSlots,2,0,0));addResultSlot(resultSlots,0,0,0);addStandardInventorySlots(inventory,0,0);}
	public boolean stillValid(Player player){return true;}
	public ItemStack quickMoveStack(Player player,int index){return moveOut(player,index,4);}
	public void removed(Player player){super.removed(player);clearContainer(player,inputSlots);}
}
