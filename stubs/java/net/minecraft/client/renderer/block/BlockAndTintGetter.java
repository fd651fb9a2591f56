// Stand-in for Minecraft's BlockAndTintGetter: the block view a block model is drawn from.
package net.minecraft.client.renderer.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public interface BlockAndTintGetter extends BlockGetter {
	BlockAndTintGetter EMPTY = new BlockAndTintGetter() {
		public BlockEntity getBlockEntity(BlockPos pos) { return null; }
		public BlockState getBlockState(BlockPos pos) { return Blocks.AIR.defaultBlockState(); }
	};
}
