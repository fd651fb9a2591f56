/*
 * Movement helpers for small entities. tiny tests shrunken players and small mobs, followNearby
 * walks a mob straight at a nearby player when the swept path is clear and supported underfoot,
 * and canJumpAhead tells whether a low jump clears an obstacle a plain step cannot.
 */
package net.lanrazo;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class MicroMobMovement {
	public static boolean tiny(LivingEntity entity) {
		return entity instanceof Player player ? Shrinking.isSmall(player)
				: entity instanceof Mob mob && MobBottles.isSmall(mob);
	}

	/**
	 * Gives up beyond 2.5 blocks horizontally, at zero distance, or when the height gap exceeds
	 * the mob's step.
	 */
	public static boolean followNearby(Mob mob, Player player, double arrivalDistance, double speed) {
		Vec3 delta = player.position().subtract(mob.position());
		double distance = delta.horizontalDistance();
		if (distance > 2.5 || distance < 1.0E-5 || Math.abs(delta.y) > mob.maxUpStep() + 1E-4) return false;

		// Stops just short of arrivalDistance: at distance 2 and arrival 1 the scale is (2 - 0.95)
		// / 2, a step of 1.05.
		Vec3 step = delta.scale(Math.max(0, distance - arrivalDistance * 0.95) / distance);
		AABB body = mob.getBoundingBox().deflate(1.0E-5);
		if (!mob.level().noCollision(mob, body.expandTowards(step))) return false;
		// Require ground just below every sampled point along the path.
		for (double fraction = 0.0; fraction <= 1.0; fraction += 1 / 32.0)
			if (mob.level().noCollision(mob, body.move(step.scale(fraction)).move(0, -0.0625, 0))) return false;
		Vec3 target = mob.position().add(step);
		// Navigation is stopped so the path follower does not overwrite the wanted position set
		// next.
		mob.getNavigation().stop();
		mob.getMoveControl().setWantedPosition(target.x, target.y, target.z, speed);
		return true;
	}

	public static boolean canJumpAhead(Mob mob, double targetX, double targetZ) {
		if (!mob.onGround()) return false;
		double dx = targetX - mob.getX(), dz = targetZ - mob.getZ();
		double distance = Math.hypot(dx, dz);
		if (distance < 1.0E-5) return false;
		// Jump only when a plain step ahead is blocked but the jump height is clear.
		double reach = Math.min(distance, mob.getBbWidth() / 2 + 1 / 32.0);
		dx = dx / distance * reach;
		dz = dz / distance * reach;
		AABB body = mob.getBoundingBox().deflate(1.0E-5);
		double step = mob.maxUpStep() + 1.0E-4;
		// The jump probe rises at least 0.078125.
		double jump = Math.max(step, 0.078125);
		return !mob.level().noCollision(mob, body.move(dx, step, dz))
				&& mob.level().noCollision(mob, body.move(dx, jump, dz));
	}
}
