// Stand-in for Minecraft's ChestBlockEntity: named only as the block entity a chest renderer draws.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public abstract class ChestBlockEntity extends BlockEntity {
	protected ChestBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }
}
