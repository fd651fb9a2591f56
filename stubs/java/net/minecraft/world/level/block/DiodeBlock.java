// Stand-in for Minecraft's DiodeBlock: the base of repeaters and comparators, taking input at FACING and powering the opposite side.
package net.minecraft.world.level.block;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.*;
public abstract class DiodeBlock extends Block {
	public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
	public static final BooleanProperty POWERED = BlockStateProperties.POWERED;
	public DiodeBlock(BlockBehaviour.Properties p) {super(p); registerDefaultState(stateDefinition.any().setValue(POWERED, false));}
	protected boolean isSignalSource(BlockState state) {return true;}
	protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {return state.getValue(POWERED) && state.getValue(FACING) == direction ? 15 : 0;}
	protected int getDirectSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {return getSignal(state, level, pos, direction);}
	/** The stronger control input of the two sides; a repeater takes it from diodes only. */
	protected int sideInput(Level level, BlockPos pos, BlockState state, boolean onlyDiodes) {
		Direction cw = state.getValue(FACING).getClockWise(), ccw = cw.getOpposite();
		return Math.max(level.getControlInputSignal(pos.relative(cw), cw, onlyDiodes), level.getControlInputSignal(pos.relative(ccw), ccw, onlyDiodes));
	}
}
