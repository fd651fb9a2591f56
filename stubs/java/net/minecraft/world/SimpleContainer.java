// Stand-in for Minecraft's SimpleContainer: a container backed by a list of stacks.
package net.minecraft.world;
import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
public class SimpleContainer implements Container {
	public final NonNullList<ItemStack> items;
	public SimpleContainer(int size){items=NonNullList.withSize(size,ItemStack.EMPTY);}
	public NonNullList<ItemStack> getItems(){return items;}
	public int getContainerSize(){return items.size();}
	public boolean isEmpty(){for(ItemStack s:items)if(!s.isEmpty())return false;return true;}
	public ItemStack getItem(int slot){return slot>=0&&slot<items.size()?items.get(slot):ItemStack.EMPTY;}
	public ItemStack removeItem(int slot,int count){ItemStack s=getItem(slot);if(s.isEmpty()||count<=0)return ItemStack.EMPTY;ItemStack r=s.split(count);setChanged();return r;}
	public ItemStack removeItemNoUpdate(int slot){ItemStack s=getItem(slot);if(s.isEmpty())return ItemStack.EMPTY;items.set(slot,ItemStack.EMPTY);return s;}
	public void setItem(int slot,ItemStack stack){items.set(slot,stack);stack.limitSize(getMaxStackSize(stack));setChanged();}
	/**
	 * Does nothing here, while Minecraft's SimpleContainer notifies its registered listeners.
	 */
	public void setChanged(){}
	public boolean stillValid(Player player){return true;}
	public void clearContent(){java.util.Collections.fill(items,ItemStack.EMPTY);setChanged();}
}
