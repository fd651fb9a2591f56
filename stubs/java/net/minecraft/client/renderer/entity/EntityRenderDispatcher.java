// Stand-in for Minecraft's EntityRenderDispatcher: finds each entity type's renderer (registered, else a plain one by kind), extracts and submits.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;
import com.mojang.blaze3d.vertex.PoseStack;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;

public class EntityRenderDispatcher {
	private final Map<EntityType<?>, EntityRenderer<?, ?>> renderers = new HashMap<>();
	private final EntityRendererProvider.Context context;
	public EntityRenderDispatcher(ItemModelResolver items) { context = new EntityRendererProvider.Context(this, items); }
	@SuppressWarnings("unchecked")
	public <T extends Entity> EntityRenderer<? super T, ?> getRenderer(T entity) { return (EntityRenderer<? super T, ?>) renderers.computeIfAbsent(entity.getType(), type -> create(type, entity)); }
	private EntityRenderer<?, ?> create(EntityType<?> type, Entity entity) {
		EntityRendererProvider<?> provider = EntityRendererRegistry.PROVIDERS.get(type);
		if (provider != null) return provider.create(context);
		if (entity instanceof ItemEntity) return new ItemEntityRenderer(context);
		if (entity instanceof LivingEntity) return new LivingEntityRenderer<LivingEntity, LivingEntityRenderState>(context) { @Override public LivingEntityRenderState createRenderState() { return new LivingEntityRenderState(); } };
		return new EntityRenderer<Entity, EntityRenderState>(context) { @Override public EntityRenderState createRenderState() { return new EntityRenderState(); } };
	}
	public <T extends Entity> EntityRenderState extractEntity(T entity, float partialTick) { return getRenderer(entity).createRenderState(entity, partialTick); }
	@SuppressWarnings("unchecked")
	public void submit(EntityRenderState state, CameraRenderState camera, double x, double y, double z, PoseStack pose, SubmitNodeCollector submits) {
		EntityRenderer<?, EntityRenderState> renderer = (EntityRenderer<?, EntityRenderState>) renderers.get(state.entityType);
		// A type never passed to getRenderer or extractEntity has no renderer yet, so its state is
		// silently not drawn.
		if (renderer == null) return;
		pose.pushPose();
		pose.translate(x, y, z);
		renderer.submit(state, pose, submits, camera);
		pose.popPose();
	}
}
