// Stand-in for Minecraft's LivingEntityRenderer: a living entity's model, posed (sleeping offset) and scaled.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;

public abstract class LivingEntityRenderer<T extends LivingEntity, S extends LivingEntityRenderState> extends EntityRenderer<T, S> {
	protected LivingEntityRenderer(EntityRendererProvider.Context context) { super(context); shadowRadius = 0.5F; }
	@Override public void extractRenderState(T entity, S state, float partialTick) {
		super.extractRenderState(entity, state, partialTick);
		state.bodyRot = entity.yBodyRotO + (entity.yBodyRot - entity.yBodyRotO) * partialTick;
		state.yRot = entity.yHeadRotO + (entity.yHeadRot - entity.yHeadRotO) * partialTick - state.bodyRot;
		state.xRot = entity.getXRot();
		state.pose = entity.getPose();
		state.scale = entity.getScale();
		state.eyeHeight = entity.getEyeHeight();
		state.bedOrientation = entity.isSleeping() ? entity.getBedOrientation() : null;
	}
	/**
	 * Only the sleeping offset and scale are applied here; Minecraft also turns the model by body
	 * rotation and flips and shifts it.
	 */
	@Override public void submit(S state, PoseStack pose, SubmitNodeCollector submits, CameraRenderState camera) {
		pose.pushPose();
		if (state.hasPose(Pose.SLEEPING) && state.bedOrientation != null) {
			float offset = state.eyeHeight - 0.1F;
			pose.translate(-state.bedOrientation.getStepX() * offset, 0.0F, -state.bedOrientation.getStepZ() * offset);
		}
		pose.scale(state.scale, state.scale, state.scale);
		submits.submit("model", pose, state);
		pose.popPose();
		super.submit(state, pose, submits, camera);
	}
}
