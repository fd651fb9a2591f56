// Stand-in for Minecraft's RepeaterBlock: a diode with a 1-4 tick delay that can be locked.
package net.minecraft.world.level.block;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.redstone.Orientation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.*;
public class RepeaterBlock extends DiodeBlock {
	public static final IntegerProperty DELAY = BlockStateProperties.DELAY;
	public static final BooleanProperty LOCKED = BlockStateProperties.LOCKED;
	public RepeaterBlock(BlockBehaviour.Properties p) {super(p); registerDefaultState(defaultBlockState().setValue(LOCKED, false));}
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {b.add(FACING, DELAY, LOCKED, POWERED);}
	/**
	 * Minecraft's repeater sets the lock while updating its shape; this stub sets it here and
	 * schedules no tick.
	 */
	protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block block, Orientation orientation, boolean moving) {
		boolean locked = sideInput(level, pos, state, true) > 0;
		if (locked != state.getValue(LOCKED)) level.setBlock(pos, state.setValue(LOCKED, locked), Block.UPDATE_CLIENTS);
	}
}
