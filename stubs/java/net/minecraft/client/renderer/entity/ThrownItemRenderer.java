// Stand-in for Minecraft's ThrownItemRenderer: a thrown item projectile drawn as its item.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.ThrownItemRenderState;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrowableItemProjectile;
import net.minecraft.world.item.ItemDisplayContext;

public class ThrownItemRenderer<T extends ThrowableItemProjectile> extends EntityRenderer<T, ThrownItemRenderState> {
	private final ItemModelResolver itemModelResolver;
	public ThrownItemRenderer(EntityRendererProvider.Context context) { super(context); itemModelResolver = context.getItemModelResolver(); }
	@Override public ThrownItemRenderState createRenderState() { return new ThrownItemRenderState(); }
	@Override public void extractRenderState(T entity, ThrownItemRenderState state, float partialTick) {
		super.extractRenderState(entity, state, partialTick);
		itemModelResolver.updateForTopItem(state.item, entity.getItem(), ItemDisplayContext.GROUND, entity.level(), null, entity.getId());
	}
	/**
	 * The item is not turned toward the camera here, unlike Minecraft, which rotates it to face
	 * the camera.
	 */
	@Override public void submit(ThrownItemRenderState state, PoseStack pose, SubmitNodeCollector submits, CameraRenderState camera) { state.item.submit(pose, submits); super.submit(state, pose, submits, camera); }
}
