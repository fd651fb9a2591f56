// Stand-in for Minecraft's ClipContext: a ray from one point to another and what it hits.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class ClipContext {
	private final Vec3 from, to;
	private final Block block;
	private final CollisionContext context;
	/**
	 * This stub ignores the fluid argument; Minecraft's ClipContext keeps it for fluid hit tests.
	 */
	public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) { this.from = from; this.to = to; this.block = block; this.context = entity == null ? CollisionContext.empty() : CollisionContext.of(entity); }
	public Vec3 getFrom() { return from; }
	public Vec3 getTo() { return to; }
	public VoxelShape getBlockShape(BlockState state, BlockGetter level, BlockPos pos) { return state.getShape(level, pos, context); }
	public enum Block { OUTLINE }
	public enum Fluid { NONE }
}
