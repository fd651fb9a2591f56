// Stand-in for Minecraft's Projectile: a thrown or shot entity with an owner that flies until it hits a block.
package net.minecraft.world.entity.projectile;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
public abstract class Projectile extends Entity {
	public interface ProjectileFactory<T extends Projectile> { T create(ServerLevel level, LivingEntity owner, ItemStack stack); }
	private Entity owner;
	protected Projectile(EntityType<? extends Projectile> type, Level level) { super(type, level); }
	public void setOwner(Entity owner) { this.owner = owner; }
	public static <T extends Projectile> T spawnProjectileFromRotation(ProjectileFactory<T> factory, ServerLevel level, ItemStack stack, LivingEntity owner, float roll, float velocity, float inaccuracy) {
		T projectile = factory.create(level, owner, stack);
		projectile.shootFromRotation(owner, owner.getXRot(), owner.getYRot(), roll, velocity, inaccuracy);
		level.addFreshEntity(projectile);
		return projectile;
	}
	/**
	 * Inaccuracy is ignored, so shots go exactly along the rotation. Minecraft adds random spread
	 * scaled by inaccuracy.
	 */
	public void shootFromRotation(Entity shooter, float xRot, float yRot, float roll, float velocity, float inaccuracy) {
		double pitch = Math.toRadians(xRot + roll), yaw = Math.toRadians(yRot);
		setDeltaMovement(new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch)).scale(velocity).add(shooter.getDeltaMovement().x, shooter.onGround() ? 0.0 : shooter.getDeltaMovement().y, shooter.getDeltaMovement().z));
		setYRot(yRot); setXRot(xRot);
	}
	protected double getDefaultGravity() { return 0.03; }
	@Override public void tick() {
		super.tick();
		Vec3 from = position(), to = from.add(getDeltaMovement());
		HitResult hit = level().clip(new ClipContext(from, to, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, this));
		EntityHitResult entity = findHitEntity(from, hit.getType() == HitResult.Type.MISS ? to : hit.getLocation());
		if (entity != null) hit = entity;
		if (hit.getType() != HitResult.Type.MISS) { onHit(hit); if (isRemoved()) return; to = hit.getLocation(); }
		setPos(to);
		setDeltaMovement(getDeltaMovement().scale(0.99).add(0.0, -getDefaultGravity(), 0.0));
	}
	protected EntityHitResult findHitEntity(Vec3 from, Vec3 to) {
		EntityHitResult best = null;
		for (Entity e : level().getEntities(this, getBoundingBox().expandTowards(to.subtract(from)).inflate(1.0), this::canHitEntity)) {
			Vec3 at = e.getBoundingBox().inflate(0.3).clip(from, to).orElse(null);
			if (at != null && (best == null || from.distanceToSqr(at) < from.distanceToSqr(best.getLocation()))) best = new EntityHitResult(e, at);
		}
		return best;
	}
	/**
	 * Only living non-owners can be hit here. Minecraft also hits other pickable entities and lets
	 * the owner be hit once the projectile has left them.
	 */
	protected boolean canHitEntity(Entity target) { return target instanceof LivingEntity && target != owner; }
	protected void onHit(HitResult hit) { if (hit instanceof BlockHitResult block) onHitBlock(block); else if (hit instanceof EntityHitResult entity) onHitEntity(entity); }
	protected void onHitEntity(EntityHitResult hit) {}
	/**
	 * A block hit here only stops the projectile. Minecraft's version instead tells the block it
	 * was hit.
	 */
	protected void onHitBlock(BlockHitResult hit) { setDeltaMovement(Vec3.ZERO); }
}
