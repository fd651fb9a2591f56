// Stand-in for Minecraft's EntityRenderer: extracts an entity's render state (position, light, leashes) and submits it with its shadow.
package net.minecraft.client.renderer.entity;

import java.util.List;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public abstract class EntityRenderer<T extends Entity, S extends EntityRenderState> {
	protected final EntityRenderDispatcher entityRenderDispatcher;
	protected float shadowRadius;
	protected EntityRenderer(EntityRendererProvider.Context context) { entityRenderDispatcher = context.getEntityRenderDispatcher(); }
	public abstract S createRenderState();
	public final S createRenderState(T entity, float partialTick) { S state = createRenderState(); extractRenderState(entity, state, partialTick); return state; }
	public void extractRenderState(T entity, S state, float partialTick) {
		state.entityType = entity.getType();
		Vec3 pos = entity.getPosition(partialTick);
		state.x = pos.x; state.y = pos.y; state.z = pos.z;
		int light = entity.level().getMaxLocalRawBrightness(entity.blockPosition());
		// Both halves of the packed light get the same raw brightness here, whereas Minecraft
		// packs block light and sky light separately.
		state.lightCoords = light << 20 | light << 4;
		state.nameTag = entity.getCustomName();
		if (entity instanceof Mob mob && mob.leashHolder != null) {
			EntityRenderState.LeashState leash = new EntityRenderState.LeashState();
			leash.start = pos.add(0, entity.getEyeHeight(), 0);
			leash.end = mob.leashHolder.getRopeHoldPosition(partialTick);
			state.leashStates = List.of(leash);
		} else state.leashStates = null;
	}
	protected float getShadowRadius(S state) { return shadowRadius; }
	/**
	 * The extracted name tag is never submitted here, unlike Minecraft's renderer.
	 */
	public void submit(S state, PoseStack pose, SubmitNodeCollector submits, CameraRenderState camera) {
		if (state.leashStates != null) for (EntityRenderState.LeashState leash : state.leashStates) submits.submitLeash(pose, leash);
		float shadow = getShadowRadius(state);
		if (shadow > 0.0F) submits.submit("shadow", pose, shadow);
	}
}
