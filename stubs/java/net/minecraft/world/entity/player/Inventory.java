// Stand-in for Minecraft's Inventory: a player's 36 item slots, armor, off hand and selected hotbar slot.
package net.minecraft.world.entity.player;
import java.util.EnumMap;
import java.util.Map;
import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
public class Inventory implements Container {
	public static final int INVENTORY_SIZE = 36, SLOT_OFFHAND = 40;
	private static final EquipmentSlot[] EXTRA = { EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD, EquipmentSlot.OFFHAND };
	public final Player player;
	private final NonNullList<ItemStack> items = NonNullList.withSize(INVENTORY_SIZE, ItemStack.EMPTY);
	private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
	private int selected;
	public Inventory(Player player) { this.player = player; }
	public NonNullList<ItemStack> getNonEquipmentItems() { return items; }
	public int getSelectedSlot() { return selected; }
	public void setSelectedSlot(int slot) { selected = slot; }
	public ItemStack getSelectedItem() { return items.get(selected); }
	public void setSelectedItem(ItemStack stack) { items.set(selected, stack); }
	public ItemStack getEquipped(EquipmentSlot slot) { return slot == EquipmentSlot.MAINHAND ? getSelectedItem() : equipment.getOrDefault(slot, ItemStack.EMPTY); }
	public void setEquipped(EquipmentSlot slot, ItemStack stack) { if (slot == EquipmentSlot.MAINHAND) setSelectedItem(stack); else equipment.put(slot, stack); }
	@Override public int getContainerSize() { return INVENTORY_SIZE + EXTRA.length; }
	@Override public boolean isEmpty() { for (int i = 0; i < getContainerSize(); i++) if (!getItem(i).isEmpty()) return false; return true; }
	@Override public ItemStack getItem(int slot) { return slot < 0 || slot >= getContainerSize() ? ItemStack.EMPTY : slot < INVENTORY_SIZE ? items.get(slot) : getEquipped(EXTRA[slot - INVENTORY_SIZE]); }
	@Override public void setItem(int slot, ItemStack stack) { if (slot >= 0 && slot < INVENTORY_SIZE) items.set(slot, stack); else if (slot >= INVENTORY_SIZE && slot < getContainerSize()) setEquipped(EXTRA[slot - INVENTORY_SIZE], stack); }
	@Override public ItemStack removeItem(int slot, int count) { ItemStack s = getItem(slot); return s.isEmpty() || count <= 0 ? ItemStack.EMPTY : s.split(count); }
	@Override public ItemStack removeItemNoUpdate(int slot) { ItemStack s = getItem(slot); setItem(slot, ItemStack.EMPTY); return s; }
	/**
	 * This does nothing here, while Minecraft's Inventory counts changes in this call.
	 */
	@Override public void setChanged() {}
	@Override public boolean stillValid(Player p) { return p == player && player.isAlive(); }
	@Override public void clearContent() { for (int i = 0; i < getContainerSize(); i++) setItem(i, ItemStack.EMPTY); }
	public boolean add(ItemStack stack) {
		if (stack.isEmpty()) return false;
		// This merges into slots 0-35 in index order, then fills the first empty one; Minecraft's
		// add tries the selected slot and the off hand first.
		for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++)
			for (int i = 0; i < INVENTORY_SIZE && !stack.isEmpty(); i++) {
				ItemStack s = items.get(i);
				if (pass == 0 && !s.isEmpty() && ItemStack.isSameItemSameComponents(s, stack)) { int n = Math.min(stack.getCount(), s.getMaxStackSize() - s.getCount()); if (n > 0) { s.grow(n); stack.shrink(n); } }
				else if (pass == 1 && s.isEmpty()) { items.set(i, stack.copy()); stack.setCount(0); }
			}
		return stack.isEmpty();
	}
}
