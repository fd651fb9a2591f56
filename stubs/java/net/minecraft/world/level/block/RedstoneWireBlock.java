// Stand-in for Minecraft's RedstoneWireBlock: redstone dust with its power and side connections; it takes its power from its neighbours.
package net.minecraft.world.level.block;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.redstone.Orientation;
import net.minecraft.world.level.redstone.RedstoneWireEvaluator;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.*;
public class RedstoneWireBlock extends Block {
	public static final EnumProperty<RedstoneSide> NORTH = BlockStateProperties.NORTH_REDSTONE, EAST = BlockStateProperties.EAST_REDSTONE, SOUTH = BlockStateProperties.SOUTH_REDSTONE, WEST = BlockStateProperties.WEST_REDSTONE;
	public static final IntegerProperty POWER = BlockStateProperties.POWER;
	public static final Map<Direction, EnumProperty<RedstoneSide>> PROPERTY_BY_DIRECTION = Map.of(Direction.NORTH, NORTH, Direction.EAST, EAST, Direction.SOUTH, SOUTH, Direction.WEST, WEST);
	private final RedstoneWireEvaluator evaluator = new RedstoneWireEvaluator();
	private boolean shouldSignal = true;
	public RedstoneWireBlock(BlockBehaviour.Properties p) {super(p); registerDefaultState(stateDefinition.any().setValue(NORTH, RedstoneSide.NONE).setValue(EAST, RedstoneSide.NONE).setValue(SOUTH, RedstoneSide.NONE).setValue(WEST, RedstoneSide.NONE));}
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {b.add(NORTH, EAST, SOUTH, WEST, POWER);}
	protected boolean isSignalSource(BlockState state) {return shouldSignal;}
	/**
	 * Gives POWER to every side but the bottom, whatever the connections; Minecraft's wire powers
	 * a side only when it connects that way.
	 */
	protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {return shouldSignal && direction != Direction.DOWN ? state.getValue(POWER) : 0;}
	protected int getDirectSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {return getSignal(state, level, pos, direction);}
	/**
	 * Updates only POWER; unlike Minecraft's, this stub never checks support or updates
	 * connections.
	 */
	protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block block, Orientation orientation, boolean moving) {
		shouldSignal = false;
		int power = evaluator.getIncomingWireSignal(level, pos);
		shouldSignal = true;
		if (power != state.getValue(POWER)) level.setBlock(pos, state.setValue(POWER, power), Block.UPDATE_ALL);
	}
}
