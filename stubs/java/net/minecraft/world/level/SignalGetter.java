// Stand-in for Minecraft's SignalGetter: redstone signal queries on a block getter.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

public interface SignalGetter extends BlockGetter {
	/**
	 * Omits the strong-signal check through conductor blocks that Minecraft's getSignal makes.
	 */
	default int getSignal(BlockPos pos, Direction side) { return getBlockState(pos).getSignal(this, pos, side); }
	default int getControlInputSignal(BlockPos pos, Direction side, boolean onlyDiodes) {
		BlockState state = getBlockState(pos);
		return onlyDiodes && !state.isSignalSource() ? 0 : Math.max(state.getDirectSignal(this, pos, side), getSignal(pos, side));
	}
}
