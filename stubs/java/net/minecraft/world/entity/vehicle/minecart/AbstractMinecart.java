// Stand-in for Minecraft's AbstractMinecart: a cart with hurt and damage counters, a drop item and a displayed block.
package net.minecraft.world.entity.vehicle.minecart;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.InterpolationHandler;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
public abstract class AbstractMinecart extends Entity {
	private final InterpolationHandler interpolation = createInterpolationHandler();
	private int hurtTime;
	private float damage;
	protected AbstractMinecart(EntityType<?> type, Level level) { super(type, level); }
	protected InterpolationHandler createInterpolationHandler() { return new InterpolationHandler(this); }
	public void onInterpolationStart(InterpolationHandler interpolation) {}
	public int getHurtTime() { return hurtTime; }
	public void setHurtTime(int hurtTime) { this.hurtTime = hurtTime; }
	public float getDamage() { return damage; }
	public void setDamage(float damage) { this.damage = damage; }
	public boolean isRideable() { return false; }
	protected abstract Item getDropItem();
	@Override public ItemStack getPickResult() { return new ItemStack(getDropItem()); }
	public BlockState getDefaultDisplayBlockState() { return Blocks.AIR.defaultBlockState(); }
	/**
	 * There is no creative-mode instant break here. In Minecraft, a hit from a creative player
	 * destroys the cart at once.
	 */
	@Override public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
		if (isRemoved()) return true;
		setHurtTime(10);
		setDamage(getDamage() + amount * 10.0F);
		if (getDamage() > 40.0F) destroy(level, getDropItem());
		return true;
	}
	public void destroy(ServerLevel level, Item item) { spawnAtLocation(level, new ItemStack(item)); discard(); }
	@Override public void tick() {
		super.tick();
		if (hurtTime > 0) hurtTime--;
		if (damage > 0.0F) damage--;
		// The cart only falls and slows down here. Minecraft's carts follow rails.
		setDeltaMovement(getDeltaMovement().add(0.0, -0.04, 0.0));
		move(MoverType.SELF, getDeltaMovement());
		setDeltaMovement(getDeltaMovement().scale(onGround() ? 0.5 : 0.95));
	}
}
