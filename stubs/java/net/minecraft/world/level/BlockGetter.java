// Stand-in for Minecraft's BlockGetter: read access to block states, block entities and fluids.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public interface BlockGetter {
	BlockEntity getBlockEntity(BlockPos pos);
	BlockState getBlockState(BlockPos pos);
	default FluidState getFluidState(BlockPos pos) { return getBlockState(pos).getFluidState(); }
	/**
	 * Steps through the voxels from exactly the start to the end, without the tiny stretch past
	 * both ends that Minecraft's ray traversal adds.
	 */
	default BlockHitResult clip(ClipContext c) {
		Vec3 a = c.getFrom(), b = c.getTo();
		double[] o = {a.x, a.y, a.z}, d = {b.x - a.x, b.y - a.y, b.z - a.z}, next = new double[3], delta = new double[3];
		int[] p = {(int) Math.floor(a.x), (int) Math.floor(a.y), (int) Math.floor(a.z)};
		for (int i = 0; i < 3; i++) {
			delta[i] = d[i] == 0 ? Double.MAX_VALUE : Math.abs(1 / d[i]);
			next[i] = d[i] == 0 ? Double.MAX_VALUE : (d[i] > 0 ? p[i] + 1 - o[i] : o[i] - p[i]) * delta[i];
		}
		Direction back = Direction.getApproximateNearest(-d[0], -d[1], -d[2]);
		while (true) {
			BlockPos pos = new BlockPos(p[0], p[1], p[2]);
			BlockHitResult hit = clipShape(c.getBlockShape(getBlockState(pos), this, pos), pos, o, d, back);
			if (hit != null) return hit;
			int i = next[0] < next[1] ? (next[0] < next[2] ? 0 : 2) : (next[1] < next[2] ? 1 : 2);
			if (next[i] > 1) break;
			p[i] += d[i] > 0 ? 1 : -1;
			next[i] += delta[i];
		}
		return BlockHitResult.miss(b, back, BlockPos.containing(b));
	}
	private static BlockHitResult clipShape(VoxelShape shape, BlockPos pos, double[] o, double[] d, Direction back) {
		Direction[] low = {Direction.WEST, Direction.DOWN, Direction.NORTH}, high = {Direction.EAST, Direction.UP, Direction.SOUTH};
		double best = 2;
		Direction bestFace = null;
		for (AABB box : shape.move(pos.getX(), pos.getY(), pos.getZ()).toAabbs()) {
			double[] lo = {box.minX, box.minY, box.minZ}, hi = {box.maxX, box.maxY, box.maxZ};
			double enter = 0, exit = 1;
			Direction face = back;
			for (int i = 0; i < 3 && enter <= exit; i++) {
				if (d[i] == 0) { if (o[i] < lo[i] || o[i] > hi[i]) enter = 2; continue; }
				double t1 = ((d[i] > 0 ? lo[i] : hi[i]) - o[i]) / d[i], t2 = ((d[i] > 0 ? hi[i] : lo[i]) - o[i]) / d[i];
				if (t1 > enter) { enter = t1; face = d[i] > 0 ? low[i] : high[i]; }
				exit = Math.min(exit, t2);
			}
			if (enter <= exit && enter < best) { best = enter; bestFace = face; }
		}
		return bestFace == null ? null : new BlockHitResult(new Vec3(o[0] + d[0] * best, o[1] + d[1] * best, o[2] + d[2] * best), bestFace, pos, best == 0);
	}
}
