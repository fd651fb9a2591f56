// Stand-in for Minecraft's CalibratedSculkSensorBlock: a sculk sensor filtering on the power at its back.
package net.minecraft.world.level.block;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.*;
public class CalibratedSculkSensorBlock extends SculkSensorBlock {
	public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
	public CalibratedSculkSensorBlock(BlockBehaviour.Properties p) {super(p);}
	/**
	 * WATERLOGGED is left out here, though Minecraft's calibrated sensor state has it.
	 */
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {b.add(FACING, PHASE, POWER);}
}
