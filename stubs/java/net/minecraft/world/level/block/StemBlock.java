// Stand-in for Minecraft's StemBlock: a melon or pumpkin stem with its age.
package net.minecraft.world.level.block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.*;
public class StemBlock extends VegetationBlock {
	public static final IntegerProperty AGE = BlockStateProperties.AGE_7;
	public StemBlock(BlockBehaviour.Properties p) {super(p);}
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {b.add(AGE);}
}
