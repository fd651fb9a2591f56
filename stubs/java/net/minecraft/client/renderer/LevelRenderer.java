// Stand-in for Minecraft's LevelRenderer: one frame of the client level: emits the block models near the camera, extracts and submits its block entities and entities, with Fabric's level render events.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;
import com.mojang.blaze3d.vertex.PoseStack;
import net.fabricmc.fabric.api.client.renderer.v1.Renderer;
import net.fabricmc.fabric.api.client.renderer.v1.mesh.Mesh;
import net.fabricmc.fabric.api.client.renderer.v1.mesh.MutableMesh;
import net.fabricmc.fabric.api.client.rendering.v1.BlockEntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class LevelRenderer {
	private final Minecraft minecraft;
	private final Map<BlockEntityType<?>, BlockEntityRenderer<?, ?>> blockEntityRenderers = new HashMap<>();
	// The last frame's block model quads, in block-local coordinates, of each block within 8 of the camera.
	public final Map<BlockPos, Mesh> blockModels = new HashMap<>();
	public LevelRenderer(Minecraft minecraft) { this.minecraft = minecraft; }
	public SubmitNodeCollector renderLevel(Vec3 camera, float partialTick) {
		LevelRenderState state = new LevelRenderState();
		state.cameraRenderState.pos = camera;
		LevelRenderEvents.END_EXTRACTION.invoker().endExtraction(new LevelRenderEvents.ExtractionContext(minecraft.level, state));
		emitBlockModels(BlockPos.containing(camera));
		PoseStack pose = new PoseStack();
		SubmitNodeCollector submits = new SubmitNodeCollector();
		BlockEntityRendererProvider.Context context = new BlockEntityRendererProvider.Context(minecraft.getEntityRenderDispatcher(), minecraft.getItemModelResolver());
		for (BlockEntity be : minecraft.level.blockEntities.values()) {
			BlockEntityRendererProvider<?, ?> provider = BlockEntityRendererRegistry.PROVIDERS.get(be.getType());
			if (provider != null) submit(blockEntityRenderers.computeIfAbsent(be.getType(), t -> provider.create(context)), be, state, pose, submits, partialTick);
		}
		for (Entity entity : minecraft.level.entities) {
			// Always skips the camera entity; Minecraft draws it in third-person views and also
			// culls entities outside the view frustum, which this stub never does.
			if (entity == minecraft.getCameraEntity()) continue;
			EntityRenderState extracted = minecraft.getEntityRenderDispatcher().extractEntity(entity, partialTick);
			minecraft.getEntityRenderDispatcher().submit(extracted, state.cameraRenderState, extracted.x - camera.x, extracted.y - camera.y, extracted.z - camera.z, pose, submits);
		}
		LevelRenderEvents.COLLECT_SUBMITS.invoker().collectSubmits(new LevelRenderEvents.RenderContext(state, pose, submits));
		return submits;
	}
	// The chunk builder's part: each block's baked model emits its quads (none culled) into a recording mesh.
	private void emitBlockModels(BlockPos center) {
		blockModels.clear();
		// Covers only blocks within 8 on each axis of the camera, where Minecraft builds every
		// loaded chunk section in view.
		for (BlockPos pos : BlockPos.betweenClosed(center.offset(-8, -8, -8), center.offset(8, 8, 8))) {
			BlockState state = minecraft.level.getBlockState(pos);
			if (state.isAir()) continue;
			MutableMesh mesh = Renderer.get().mutableMesh();
			minecraft.getModelManager().getBlockStateModelSet().get(state).emitQuads(mesh.emitter(), minecraft.level, pos, state, RandomSource.create(state.getSeed(pos)), d -> false);
			blockModels.put(pos, mesh);
		}
	}
	@SuppressWarnings("unchecked")
	private <T extends BlockEntity, S extends BlockEntityRenderState> void submit(BlockEntityRenderer<?, ?> raw, BlockEntity be, LevelRenderState state, PoseStack pose, SubmitNodeCollector submits, float partialTick) {
		BlockEntityRenderer<T, S> renderer = (BlockEntityRenderer<T, S>) raw;
		Vec3 camera = state.cameraRenderState.pos;
		if (!renderer.shouldRender((T) be, camera)) return;
		S extracted = renderer.createRenderState();
		// Passes no crumbling overlay, so breaking progress never reaches block entity renderers
		// here, unlike Minecraft.
		renderer.extractRenderState((T) be, extracted, partialTick, camera, null);
		pose.pushPose();
		pose.translate(be.getBlockPos().getX() - camera.x, be.getBlockPos().getY() - camera.y, be.getBlockPos().getZ() - camera.z);
		renderer.submit(extracted, pose, submits, state.cameraRenderState);
		pose.popPose();
	}
}
