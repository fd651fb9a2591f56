// Stand-in for Minecraft's RedstoneWireEvaluator: computes the power a redstone wire receives.
package net.minecraft.world.level.redstone;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;

public class RedstoneWireEvaluator {
	public int getIncomingWireSignal(Level level, BlockPos pos) {
		int power = 0;
		for (Direction d : Direction.values()) power = Math.max(power, level.getSignal(pos.relative(d), d));
		return power;
	}
}
