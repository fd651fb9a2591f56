// Stand-in for Minecraft's AbstractContainerMenu: a menu's slots, the carried stack and plain clicks.
package net.minecraft.world.inventory;
import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
public abstract class AbstractContainerMenu {
	public final NonNullList<Slot> slots=NonNullList.create();
	public final int containerId;
	private final NonNullList<ItemStack> remoteSlots=NonNullList.create();
	private ItemStack carried=ItemStack.EMPTY;
	private int stateId;
	protected AbstractContainerMenu(int containerId){this.containerId=containerId;}
	protected Slot addSlot(Slot slot){slot.index=slots.size();slots.add(slot);remoteSlots.add(ItemStack.EMPTY);return slot;}
	protected void addStandardInventorySlots(Container inventory,int x,int y){
		for(int r=0;r<3;r++)for(int c=0;c<9;c++)addSlot(new Slot(inventory,c+r*9+9,0,0));
		for(int c=0;c<9;c++)addSlot(new Slot(inventory,c,0,0));
	}
	protected Slot addResultSlot(Container container,int slot,int x,int y){return addSlot(new Slot(container,slot,x,y){public boolean mayPlace(ItemStack stack){return false;}});}
	protected void clearContainer(Player player,Container container){for(int i=0;i<container.getContainerSize();i++){ItemStack s=container.removeItemNoUpdate(i);if(!s.isEmpty()&&!player.getInventory().add(s))player.drop(s,false);}}
	public Slot getSlot(int index){return slots.get(index);}
	public ItemStack getCarried(){return carried;}
	public void setCarried(ItemStack stack){carried=stack;}
	public abstract boolean stillValid(Player player);
	public ItemStack quickMoveStack(Player player,int index){return ItemStack.EMPTY;}
	public boolean clickMenuButton(Player player,int id){return false;}
	public void slotsChanged(Container container){broadcastChanges();}
	/**
	 * Only the local copies are refreshed here. Minecraft also sends slot and data changes to the
	 * client.
	 */
	public void broadcastChanges(){for(int i=0;i<slots.size();i++)remoteSlots.set(i,slots.get(i).getItem().copy());}
	public void setRemoteSlot(int slot,ItemStack stack){remoteSlots.set(slot,stack.copy());}
	public int incrementStateId(){stateId=stateId+1&32767;return stateId;}
	public void removed(Player player){if(!carried.isEmpty()&&!player.getInventory().add(carried))player.drop(carried,false);carried=ItemStack.EMPTY;}
	public void clicked(int index,int button,ContainerInput input,Player player){
		// Clicks outside the slot list do nothing here, while Minecraft drops the carried stack on
		// index -999. Throw, clone, drag and double-click inputs are also absent.
		if(index<0||index>=slots.size())return;
		Slot slot=slots.get(index);
		// quickMoveStack runs once here. Minecraft repeats it while it keeps moving the same item.
		if(input==ContainerInput.QUICK_MOVE){if(slot.mayPickup(player))quickMoveStack(player,index);}
		else if(input==ContainerInput.SWAP){
			ItemStack hotbar=player.getInventory().getItem(button),item=slot.getItem();
			if(!slot.mayPickup(player)||!hotbar.isEmpty()&&!slot.mayPlace(hotbar))return;
			player.getInventory().setItem(button,item);slot.setByPlayer(hotbar,item);if(!item.isEmpty())slot.onTake(player,item);
		}else{
			ItemStack item=slot.getItem();
			if(carried.isEmpty()){if(!item.isEmpty()&&slot.mayPickup(player)){ItemStack taken=slot.remove(button==0?item.getCount():(item.getCount()+1)/2);setCarried(taken);slot.onTake(player,taken);}}
			else if(slot.mayPlace(carried)){
				if(item.isEmpty()){int n=Math.min(button==0?carried.getCount():1,slot.getMaxStackSize(carried));slot.setByPlayer(carried.split(n));}
				else if(ItemStack.isSameItemSameComponents(item,carried)){int n=Math.min(button==0?carried.getCount():1,slot.getMaxStackSize(carried)-item.getCount());if(n>0){item.grow(n);carried.shrink(n);slot.setChanged();}}
				else if(slot.mayPickup(player)&&carried.getCount()<=slot.getMaxStackSize(carried)){slot.setByPlayer(carried,item);setCarried(item);}
			}
		}
		broadcastChanges();
	}
	protected boolean moveItemStackTo(ItemStack stack,int start,int end,boolean reverse){
		boolean moved=false;
		for(int pass=0;pass<2&&!stack.isEmpty();pass++)for(int k=0;k<end-start&&!stack.isEmpty();k++){
			Slot slot=slots.get(reverse?end-1-k:start+k);ItemStack item=slot.getItem();
			if(pass==0&&!item.isEmpty()&&ItemStack.isSameItemSameComponents(item,stack)){int n=Math.min(stack.getCount(),slot.getMaxStackSize(item)-item.getCount());if(n>0){item.grow(n);stack.shrink(n);slot.setChanged();moved=true;}}
			else if(pass==1&&item.isEmpty()&&slot.mayPlace(stack)){slot.setByPlayer(stack.split(Math.min(stack.getCount(),slot.getMaxStackSize(stack))));moved=true;}
		}
		return moved;
	}
	protected ItemStack moveOut(Player player,int index,int own){
		Slot slot=slots.get(index);ItemStack item=slot.getItem();
		if(item.isEmpty())return ItemStack.EMPTY;
		ItemStack before=item.copy();
		if(!(index<own?moveItemStackTo(item,own,slots.size(),true):moveItemStackTo(item,0,own,false)))return ItemStack.EMPTY;
		if(item.isEmpty())slot.setByPlayer(ItemStack.EMPTY);else slot.setChanged();
		slot.onTake(player,item);
		return before;
	}
}
