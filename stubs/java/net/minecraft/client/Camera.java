// Stand-in for Minecraft's Camera: follows an entity's eyes, with the near plane used for projection and culling.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import org.joml.Matrix4f;

public class Camera {
	private Entity entity;
	private Vec3 position = Vec3.ZERO;
	private float nearPlane;
	public Vec3 position() { return position; }
	public float nearPlane() { return nearPlane; }
	/**
	 * Always placed at the entity's eyes; unlike Minecraft, this stub has no third-person camera
	 * pulled back.
	 */
	public void update(Entity entity, float partialTick) {
		this.entity = entity;
		alignWithEntity(partialTick);
		nearPlane = 0.05F;
	}
	private void alignWithEntity(float partialTick) {
		boolean sleeping = entity instanceof LivingEntity living && living.isSleeping();
		position = entity.getPosition(partialTick).add(0, entity.getEyeHeight() + (sleeping ? 0.15F : 0.0F), 0);
	}
	public Matrix4f createProjectionMatrixForCulling(float fov, float aspect, float far) { return new Matrix4f().perspective((float) Math.toRadians(fov), aspect, 0.05F, far); }
}
