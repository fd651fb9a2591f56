// Stand-in for Minecraft's MangrovePropaguleBlock: a mangrove sapling with its age and hanging state.
package net.minecraft.world.level.block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.*;
public class MangrovePropaguleBlock extends SaplingBlock {
	public static final IntegerProperty AGE = BlockStateProperties.AGE_4;
	public static final BooleanProperty HANGING = BlockStateProperties.HANGING;
	public MangrovePropaguleBlock(BlockBehaviour.Properties p) {super(p); registerDefaultState(stateDefinition.any().setValue(HANGING, false));}
	/**
	 * Registers only AGE and HANGING; Minecraft's also has STAGE and WATERLOGGED.
	 */
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {b.add(AGE, HANGING);}
}
