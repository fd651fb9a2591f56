// Stand-in for Minecraft's BaseContainerBlockEntity: a block entity that is a container of item stacks.
package net.minecraft.world.level.block.entity;
import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
public abstract class BaseContainerBlockEntity extends BlockEntity implements Container {
	protected final NonNullList<ItemStack> items;
	protected BaseContainerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, int size) {super(type, pos, state); items = NonNullList.withSize(size, ItemStack.EMPTY);}
	public int getContainerSize() {return items.size();}
	public boolean isEmpty() {return items.stream().allMatch(ItemStack::isEmpty);}
	public ItemStack getItem(int slot) {return items.get(slot);}
	public ItemStack removeItem(int slot, int count) {ItemStack s = items.get(slot); if (s.isEmpty() || count <= 0) return ItemStack.EMPTY; ItemStack r = s.split(count); setChanged(); return r;}
	public ItemStack removeItemNoUpdate(int slot) {ItemStack s = items.get(slot); items.set(slot, ItemStack.EMPTY); return s;}
	public void setItem(int slot, ItemStack stack) {items.set(slot, stack); stack.limitSize(getMaxStackSize(stack)); setChanged();}
	/**
	 * Checks only removal; Minecraft also requires the player within reach of the block.
	 */
	public boolean stillValid(Player player) {return !isRemoved();}
	public void clearContent() {items.clear();}
}
