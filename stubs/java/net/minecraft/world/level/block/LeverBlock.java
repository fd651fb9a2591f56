// Stand-in for Minecraft's LeverBlock: a wall lever, powered while switched on.
package net.minecraft.world.level.block;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.*;
public class LeverBlock extends Block {
	public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
	public static final BooleanProperty POWERED = BlockStateProperties.POWERED;
	public LeverBlock(BlockBehaviour.Properties p) {super(p); registerDefaultState(stateDefinition.any().setValue(POWERED, false));}
	/**
	 * Leaves out FACE, so every lever here is a wall lever; Minecraft's also sits on floors and
	 * ceilings.
	 */
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {b.add(FACING, POWERED);}
	protected boolean isSignalSource(BlockState state) {return true;}
	protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {return state.getValue(POWERED) ? 15 : 0;}
	protected int getDirectSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {return state.getValue(POWERED) && state.getValue(FACING) == direction ? 15 : 0;}
}
