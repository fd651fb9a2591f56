// Stand-in for Minecraft's TeleportTransition: where an entity is sent (level, position, rotation) and what runs after.
package net.minecraft.world.level.portal;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public record TeleportTransition(ServerLevel newLevel, Vec3 position, Vec3 deltaMovement, float yRot, float xRot, boolean missingRespawnBlock, PostTeleportTransition postTeleportTransition) {
	public TeleportTransition(ServerLevel level, Vec3 position, Vec3 deltaMovement, float yRot, float xRot, PostTeleportTransition post) { this(level, position, deltaMovement, yRot, xRot, false, post); }
	public static TeleportTransition missingRespawnBlock(ServerPlayer player, PostTeleportTransition post) {
		ServerLevel level = player.level().getServer().overworld();
		return new TeleportTransition(level, Vec3.atBottomCenterOf(level.spawnPos), Vec3.ZERO, 0, 0, true, post);
	}
	public interface PostTeleportTransition { void onTransition(Entity entity); }
}
