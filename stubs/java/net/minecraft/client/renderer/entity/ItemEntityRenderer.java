// Stand-in for Minecraft's ItemEntityRenderer: a dropped item drawn with its ground item model.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.ItemEntityRenderState;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemDisplayContext;

public class ItemEntityRenderer extends EntityRenderer<ItemEntity, ItemEntityRenderState> {
	private final ItemModelResolver itemModelResolver;
	public ItemEntityRenderer(EntityRendererProvider.Context context) { super(context); itemModelResolver = context.getItemModelResolver(); shadowRadius = 0.15F; }
	@Override public ItemEntityRenderState createRenderState() { return new ItemEntityRenderState(); }
	@Override public void extractRenderState(ItemEntity entity, ItemEntityRenderState state, float partialTick) {
		super.extractRenderState(entity, state, partialTick);
		itemModelResolver.updateForTopItem(state.item, entity.getItem(), ItemDisplayContext.GROUND, entity.level(), null, entity.getId());
	}
	/**
	 * One copy is drawn with no bob or spin; Minecraft draws several copies by stack count and
	 * bobs and rotates them.
	 */
	@Override public void submit(ItemEntityRenderState state, PoseStack pose, SubmitNodeCollector submits, CameraRenderState camera) { state.item.submit(pose, submits); super.submit(state, pose, submits, camera); }
}
