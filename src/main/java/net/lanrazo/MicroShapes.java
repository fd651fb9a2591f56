/*
 * Decides whether a micro cell's block keeps its own non-cube shape, and adjusts slab, stair or
 * pillar properties from where the player clicked.
 */
package net.lanrazo;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.EmptyBlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.phys.BlockHitResult;

/** Small shape predicates and placement adjustments for micro blocks. */
public final class MicroShapes {
	public static boolean partial(BlockState state) {
		// The shapes are taken from an empty getter at the origin, so position-dependent shapes
		// use their defaults. A state counts as partial if either its outline or its collision
		// shape is not a full cube.
		return state.getRenderShape() == RenderShape.MODEL
				&& !MicroFluids.liquid(state)
				&& (!Block.isShapeFullBlock(state.getShape(EmptyBlockGetter.INSTANCE, BlockPos.ZERO))
					|| !Block.isShapeFullBlock(state.getCollisionShape(EmptyBlockGetter.INSTANCE, BlockPos.ZERO)));
	}

	public static boolean nativeShape(MicroDesign design, int index,
			BlockState state) {
		return MicroChests.chest(state) || design.isShaped(index)
				|| MicroCircuits.usesVanillaShape(state);
	}

	public static BlockState placement(BlockState state, BlockHitResult hit) {
		Direction face = hit.getDirection();
		// The fractional part of the scaled hit height gives the position inside the micro cell: a
		// scaled y of 3.7 gives 0.7, the upper half.
		double localY = hit.getLocation().y * MicroDesign.SIZE
				- Math.floor(hit.getLocation().y * MicroDesign.SIZE);
		// Clicking a bottom face always yields the top half, and clicking a top face always yields
		// the bottom. Side faces choose by localY.
		boolean top = face == Direction.DOWN
				|| (face.getAxis() != Direction.Axis.Y && localY > 0.5);
		if (state.getBlock() instanceof SlabBlock) {
			state = state.setValue(SlabBlock.TYPE,
					top ? SlabType.TOP : SlabType.BOTTOM);
		}
		if (state.getBlock() instanceof StairBlock) {
			state = state.setValue(StairBlock.HALF,
					top ? Half.TOP : Half.BOTTOM);
		}
		// Pillars align with the clicked face's axis.
		if (state.getBlock() instanceof RotatedPillarBlock) {
			state = state.setValue(RotatedPillarBlock.AXIS,
					face.getAxis());
		}
		return state;
	}
}
