// Stand-in for Minecraft's BeetrootBlock: a crop with four ages.
package net.minecraft.world.level.block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.*;
public class BeetrootBlock extends CropBlock {
	public static final IntegerProperty AGE = BlockStateProperties.AGE_3;
	public BeetrootBlock(BlockBehaviour.Properties p) {super(p);}
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {b.add(AGE);}
	protected IntegerProperty getAgeProperty() {return AGE;}
	public int getMaxAge() {return 3;}
}
