// Stand-in for Minecraft's DoublePlantBlock: a two-high plant with a lower and an upper half.
package net.minecraft.world.level.block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.*;
public class DoublePlantBlock extends VegetationBlock {
	public static final EnumProperty<DoubleBlockHalf> HALF = BlockStateProperties.DOUBLE_BLOCK_HALF;
	public DoublePlantBlock(BlockBehaviour.Properties p) {super(p); registerDefaultState(stateDefinition.any().setValue(HALF, DoubleBlockHalf.LOWER));}
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {b.add(HALF);}
}
