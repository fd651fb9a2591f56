// Stand-in for Minecraft's CrossCollisionBlock: fences and panes with a connection flag per side.
package net.minecraft.world.level.block;
import java.util.Map;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.*;
public abstract class CrossCollisionBlock extends Block {
	public static final BooleanProperty NORTH = BlockStateProperties.NORTH, EAST = BlockStateProperties.EAST, SOUTH = BlockStateProperties.SOUTH, WEST = BlockStateProperties.WEST;
	public static final Map<Direction, BooleanProperty> PROPERTY_BY_DIRECTION = Map.of(Direction.NORTH, NORTH, Direction.EAST, EAST, Direction.SOUTH, SOUTH, Direction.WEST, WEST);
	public CrossCollisionBlock(BlockBehaviour.Properties p) {super(p); registerDefaultState(stateDefinition.any().setValue(NORTH, false).setValue(EAST, false).setValue(SOUTH, false).setValue(WEST, false));}
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {b.add(NORTH, EAST, SOUTH, WEST);}
	protected static boolean isExceptionForConnection(BlockState state) {return state.getBlock() instanceof LeavesBlock || state.getBlock() instanceof ShulkerBoxBlock;}
}
