// Stand-in for Minecraft's BlockEntityRenderer: extracts a block entity's render state and submits it for drawing.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

public interface BlockEntityRenderer<T extends BlockEntity, S extends BlockEntityRenderState> {
	S createRenderState();
	default void extractRenderState(T blockEntity, S state, float partialTick, Vec3 cameraPosition, ModelFeatureRenderer.CrumblingOverlay crumbling) {
		state.blockPos = blockEntity.getBlockPos();
		state.blockState = blockEntity.getBlockState();
		state.blockEntityType = blockEntity.getType();
		Level level = blockEntity.getLevel();
		// Uses one brightness for both block and sky light, where Minecraft packs the two
		// separately; with no level both are full, 15.
		int light = level == null ? 15 : level.getMaxLocalRawBrightness(blockEntity.getBlockPos());
		state.lightCoords = light << 20 | light << 4;
	}
	void submit(S state, PoseStack pose, SubmitNodeCollector submits, CameraRenderState camera);
	default boolean shouldRender(T blockEntity, Vec3 camera) { return Vec3.atCenterOf(blockEntity.getBlockPos()).distanceToSqr(camera) < getViewDistance() * getViewDistance(); }
	default int getViewDistance() { return 64; }
}
