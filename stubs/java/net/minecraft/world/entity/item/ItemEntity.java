// Stand-in for Minecraft's ItemEntity: a dropped item stack that falls and slides.
package net.minecraft.world.entity.item;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
public class ItemEntity extends Entity {
	private static final net.minecraft.network.syncher.EntityDataAccessor<ItemStack> DATA_ITEM = net.minecraft.network.syncher.SynchedEntityData.defineId(ItemEntity.class, net.minecraft.network.syncher.EntityDataSerializers.ITEM_STACK);
	@Override protected void defineSynchedData(net.minecraft.network.syncher.SynchedEntityData.Builder builder) { builder.define(DATA_ITEM, ItemStack.EMPTY); }
	private int pickupDelay;
	public ItemEntity(EntityType<? extends ItemEntity> type, Level level) { super(type, level); }
	public ItemEntity(Level level, double x, double y, double z, ItemStack stack) { this(EntityTypes.ITEM, level); setPos(x, y, z); setItem(stack); }
	public ItemEntity(Level level, double x, double y, double z, ItemStack stack, double dx, double dy, double dz) { this(level, x, y, z, stack); setDeltaMovement(dx, dy, dz); }
	public void setDefaultPickUpDelay() { pickupDelay = 10; }
	public ItemStack getItem() { return entityData.get(DATA_ITEM); }
	public void setItem(ItemStack stack) { entityData.set(DATA_ITEM, stack); }
	@Override public void tick() {
		super.tick();
		if (getItem().isEmpty()) { discard(); return; }
		// Unlike Minecraft's ItemEntity, this stub keeps no age, so items never despawn after 6000
		// ticks.
		if (pickupDelay > 0) pickupDelay--;
		setDeltaMovement(getDeltaMovement().add(0, -0.04, 0));
		move(MoverType.SELF, getDeltaMovement());
		// Ground friction is a fixed 0.6 here, while Minecraft scales by the friction of the block
		// below times 0.98.
		setDeltaMovement(getDeltaMovement().multiply(onGround() ? 0.6 : 0.98, 0.98, onGround() ? 0.6 : 0.98));
	}
	@Override protected void addAdditionalSaveData(ValueOutput out) { if (!getItem().isEmpty()) out.store("Item", ItemStack.CODEC, getItem()); }
	@Override protected void readAdditionalSaveData(ValueInput in) { setItem(in.read("Item", ItemStack.CODEC).orElse(ItemStack.EMPTY)); }
}
