// Stand-in for Minecraft's StairBlock: stairs with facing, half and corner shape.
package net.minecraft.world.level.block;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.*;
public class StairBlock extends Block {
	public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
	public static final EnumProperty<Half> HALF = BlockStateProperties.HALF;
	public static final EnumProperty<StairsShape> SHAPE = BlockStateProperties.STAIRS_SHAPE;
	/**
	 * Ignores the base state, which Minecraft's stairs keep.
	 */
	public StairBlock(BlockState base, BlockBehaviour.Properties p) {super(p); registerDefaultState(stateDefinition.any().setValue(HALF, Half.BOTTOM));}
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {b.add(FACING, HALF, SHAPE);}
	/**
	 * Always the straight shape; Minecraft also builds inner and outer corner shapes.
	 */
	protected net.minecraft.world.phys.shapes.VoxelShape getShape(BlockState state, net.minecraft.world.level.BlockGetter level, net.minecraft.core.BlockPos pos, net.minecraft.world.phys.shapes.CollisionContext context) {
		boolean top = state.getValue(HALF) == Half.TOP; Direction f = state.getValue(FACING);
		double x0 = f == Direction.EAST ? .5 : 0, x1 = f == Direction.WEST ? .5 : 1, z0 = f == Direction.SOUTH ? .5 : 0, z1 = f == Direction.NORTH ? .5 : 1;
		return net.minecraft.world.phys.shapes.Shapes.or(net.minecraft.world.phys.shapes.Shapes.box(0, top ? .5 : 0, 0, 1, top ? 1 : .5, 1), net.minecraft.world.phys.shapes.Shapes.box(x0, top ? 0 : .5, z0, x1, top ? .5 : 1, z1));
	}
}
