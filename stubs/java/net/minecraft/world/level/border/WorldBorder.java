// Stand-in for Minecraft's WorldBorder: the square limit of a level around its centre.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;

public class WorldBorder {
	private final double half = 2.9999984E7;
	public boolean isWithinBounds(BlockPos p) { return p.getX() + 1 > -half && p.getX() < half && p.getZ() + 1 > -half && p.getZ() < half; }
	public boolean isWithinBounds(AABB b) { return b.maxX > -half && b.minX < half && b.maxZ > -half && b.minZ < half; }
}
