// Stand-in for Minecraft's PitcherCropBlock: a two-high pitcher crop with its age.
package net.minecraft.world.level.block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.*;
/**
 * Has no random tick, so this crop never grows.
 */
public class PitcherCropBlock extends DoublePlantBlock {
	public static final IntegerProperty AGE = BlockStateProperties.AGE_4;
	public PitcherCropBlock(BlockBehaviour.Properties p) {super(p);}
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {b.add(HALF, AGE);}
}
