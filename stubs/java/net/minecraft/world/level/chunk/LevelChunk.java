// Stand-in for Minecraft's LevelChunk: a view of one 16x16 column of a level.
package net.minecraft.world.level.chunk;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunk {
	private final Level level;
	private final ChunkPos pos;
	public LevelChunk(Level level, ChunkPos pos) { this.level = level; this.pos = pos; }
	/**
	 * This stub asks the level at p, while Minecraft's chunk masks x and z into its own column.
	 */
	public BlockState getBlockState(BlockPos p) { return level.getBlockState(p); }
	public Set<BlockPos> getBlockEntitiesPos() {
		Set<BlockPos> found = new LinkedHashSet<>();
		for (BlockPos p : level.blockEntities.keySet()) if (ChunkPos.containing(p).equals(pos)) found.add(p);
		return found;
	}
}
