// Stand-in for Minecraft's ChestRenderer: submits a chest model (facing, half, lid, material) for drawing.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.state.ChestRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.level.block.entity.BlockEntity;

public class ChestRenderer<T extends BlockEntity> implements BlockEntityRenderer<T, ChestRenderState> {
	public ChestRenderer(BlockEntityRendererProvider.Context context) {}
	@Override public ChestRenderState createRenderState() { return new ChestRenderState(); }
	/**
	 * Submits the whole render state as one node rather than Minecraft's chest model parts.
	 */
	@Override public void submit(ChestRenderState state, PoseStack pose, SubmitNodeCollector submits, CameraRenderState camera) { submits.submit("chest", pose, state); }
}
