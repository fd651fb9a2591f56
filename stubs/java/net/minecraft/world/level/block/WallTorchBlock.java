// Stand-in for Minecraft's WallTorchBlock: a torch hanging on the side of the block behind it, facing away from it.
package net.minecraft.world.level.block;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.*;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
public class WallTorchBlock extends TorchBlock {
	public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
	public WallTorchBlock(BlockBehaviour.Properties p) {super(p); registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));}
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {b.add(FACING);}
	protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		var f = state.getValue(FACING);
		double x = .5 - f.getStepX() * .34375, z = .5 - f.getStepZ() * .34375, w = .15625;
		return Shapes.box(x - w, .1875, z - w, x + w, .8125, z + w);
	}
}
