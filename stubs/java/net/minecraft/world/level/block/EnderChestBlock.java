// Stand-in for Minecraft's EnderChestBlock: an ender chest with its facing.
package net.minecraft.world.level.block;
import net.minecraft.core.Direction;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.*;
public class EnderChestBlock extends Block implements EntityBlock {
	public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
	public EnderChestBlock(BlockBehaviour.Properties p) {super(p);}
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {b.add(FACING);}
	/**
	 * Gives null; Minecraft's creates an ender chest block entity.
	 */
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {return null;}
}
