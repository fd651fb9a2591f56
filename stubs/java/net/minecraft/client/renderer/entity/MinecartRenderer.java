// Stand-in for Minecraft's MinecartRenderer: a minecart drawn as its model.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.vehicle.minecart.AbstractMinecart;

public class MinecartRenderer extends EntityRenderer<AbstractMinecart, EntityRenderState> {
	public MinecartRenderer(EntityRendererProvider.Context context) { super(context); shadowRadius = 0.7F; }
	@Override public EntityRenderState createRenderState() { return new EntityRenderState(); }
	/**
	 * The model is submitted unrotated; Minecraft turns and tilts it to follow the rail.
	 */
	@Override public void submit(EntityRenderState state, PoseStack pose, SubmitNodeCollector submits, CameraRenderState camera) { submits.submit("minecart", pose, state); super.submit(state, pose, submits, camera); }
}
