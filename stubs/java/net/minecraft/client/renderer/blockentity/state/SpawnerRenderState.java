// Stand-in for Minecraft's SpawnerRenderState: the spinning display entity inside a block.
package net.minecraft.client.renderer.blockentity.state;

import net.minecraft.client.renderer.entity.state.EntityRenderState;

public class SpawnerRenderState extends BlockEntityRenderState {
	public EntityRenderState displayEntity;
	public float spin, scale;
}
