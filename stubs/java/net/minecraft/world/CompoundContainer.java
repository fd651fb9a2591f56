// Stand-in for Minecraft's CompoundContainer: two containers seen as one, first then second.
package net.minecraft.world;
import net.minecraft.world.entity.ContainerUser;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
public class CompoundContainer implements Container {
	private final Container container1,container2;
	public CompoundContainer(Container container1,Container container2){this.container1=container1;this.container2=container2;}
	private Container of(int slot){return slot<container1.getContainerSize()?container1:container2;}
	private int at(int slot){return slot<container1.getContainerSize()?slot:slot-container1.getContainerSize();}
	public int getContainerSize(){return container1.getContainerSize()+container2.getContainerSize();}
	public boolean isEmpty(){return container1.isEmpty()&&container2.isEmpty();}
	public ItemStack getItem(int slot){return of(slot).getItem(at(slot));}
	public ItemStack removeItem(int slot,int count){return of(slot).removeItem(at(slot),count);}
	public ItemStack removeItemNoUpdate(int slot){return of(slot).removeItemNoUpdate(at(slot));}
	public void setItem(int slot,ItemStack stack){of(slot).setItem(at(slot),stack);}
	public int getMaxStackSize(){return container1.getMaxStackSize();}
	public void setChanged(){container1.setChanged();container2.setChanged();}
	public boolean stillValid(Player player){return container1.stillValid(player)&&container2.stillValid(player);}
	public void startOpen(ContainerUser user){container1.startOpen(user);container2.startOpen(user);}
	public void stopOpen(ContainerUser user){container1.stopOpen(user);container2.stopOpen(user);}
	public boolean canPlaceItem(int slot,ItemStack stack){return of(slot).canPlaceItem(at(slot),stack);}
	public void clearContent(){container1.clearContent();container2.clearContent();}
}
