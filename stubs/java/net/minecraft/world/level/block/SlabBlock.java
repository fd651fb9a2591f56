// Stand-in for Minecraft's SlabBlock: a bottom, top or double slab.
package net.minecraft.world.level.block;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.*;
public class SlabBlock extends Block {
	public static final EnumProperty<SlabType> TYPE = BlockStateProperties.SLAB_TYPE;
	public SlabBlock(BlockBehaviour.Properties p) {super(p); registerDefaultState(stateDefinition.any().setValue(TYPE, SlabType.BOTTOM));}
	/**
	 * Minecraft's slab also has a waterlogged property, absent here.
	 */
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {b.add(TYPE);}
	protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		return switch (state.getValue(TYPE)) {case BOTTOM -> Shapes.box(0, 0, 0, 1, .5, 1); case TOP -> Shapes.box(0, .5, 0, 1, 1, 1); case DOUBLE -> Shapes.block();};
	}
}
