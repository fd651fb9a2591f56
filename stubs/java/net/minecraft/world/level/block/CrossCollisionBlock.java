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
	/**
	 * Every subclass gets the same full-height shape here, a post 2/16 wide plus one arm per
	 * connected side; Minecraft sizes post and arms from values each subclass passes in.
	 */
	protected net.minecraft.world.phys.shapes.VoxelShape getShape(BlockState state, net.minecraft.world.level.BlockGetter level, net.minecraft.core.BlockPos pos, net.minecraft.world.phys.shapes.CollisionContext context) {
		var shape = net.minecraft.world.phys.shapes.Shapes.box(.4375, 0, .4375, .5625, 1, .5625);
		for (var e : PROPERTY_BY_DIRECTION.entrySet()) if (state.getValue(e.getValue())) { Direction d = e.getKey();
			shape = net.minecraft.world.phys.shapes.Shapes.or(shape, net.minecraft.world.phys.shapes.Shapes.box(d == Direction.WEST ? 0 : .4375, 0, d == Direction.NORTH ? 0 : .4375, d == Direction.EAST ? 1 : .5625, 1, d == Direction.SOUTH ? 1 : .5625)); }
		return shape;
	}
	protected static boolean isExceptionForConnection(BlockState state) {return state.getBlock() instanceof LeavesBlock || state.getBlock() instanceof ShulkerBoxBlock;}
}
