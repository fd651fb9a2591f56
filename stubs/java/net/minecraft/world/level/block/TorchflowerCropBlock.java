// Stand-in for Minecraft's TorchflowerCropBlock: a two-age crop that becomes a torchflower at its maximum age.
package net.minecraft.world.level.block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.*;
public class TorchflowerCropBlock extends CropBlock {
	public static final IntegerProperty AGE = BlockStateProperties.AGE_1;
	public TorchflowerCropBlock(BlockBehaviour.Properties p) {super(p);}
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {b.add(AGE);}
	protected IntegerProperty getAgeProperty() {return AGE;}
	public int getMaxAge() {return 2;}
	public BlockState getStateForAge(int age) {return age == getMaxAge() ? Blocks.TORCHFLOWER.defaultBlockState() : super.getStateForAge(age);}
}
