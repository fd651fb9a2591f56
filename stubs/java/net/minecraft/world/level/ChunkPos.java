// Stand-in for Minecraft's ChunkPos: the column of 16x16 blocks a position lies in.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public record ChunkPos(int x, int z) {
	public static ChunkPos containing(BlockPos pos) { return new ChunkPos(pos.getX() >> 4, pos.getZ() >> 4); }
	public static long pack(BlockPos pos) { return pack(pos.getX() >> 4, pos.getZ() >> 4); }
	public static long pack(int x, int z) { return (x & 0xFFFFFFFFL) | (z & 0xFFFFFFFFL) << 32; }
}
