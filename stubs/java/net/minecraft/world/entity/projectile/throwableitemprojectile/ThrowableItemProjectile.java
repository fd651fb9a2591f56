// Stand-in for Minecraft's ThrowableItemProjectile: a thrown projectile that carries and shows an item stack.
package net.minecraft.world.entity.projectile.throwableitemprojectile;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
public abstract class ThrowableItemProjectile extends Projectile {
	/**
	 * A plain field here; vanilla keeps this stack in synched entity data so clients see it.
	 */
	private ItemStack item = ItemStack.EMPTY;
	protected ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) { super(type, level); }
	protected ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> type, LivingEntity owner, Level level, ItemStack stack) {
		this(type, level);
		setPos(owner.getX(), owner.getEyePosition().y - 0.1, owner.getZ());
		setOwner(owner);
		setItem(stack);
	}
	protected abstract Item getDefaultItem();
	public ItemStack getItem() { return item.isEmpty() ? new ItemStack(getDefaultItem()) : item; }
	public void setItem(ItemStack stack) { item = stack.copyWithCount(1); }
	@Override protected void addAdditionalSaveData(ValueOutput out) { out.store("Item", ItemStack.CODEC, getItem()); }
	@Override protected void readAdditionalSaveData(ValueInput in) { in.read("Item", ItemStack.CODEC).ifPresent(this::setItem); }
}
