// Stand-in for Minecraft's CropBlock: a farmland crop that ages up to its maximum age.
package net.minecraft.world.level.block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.*;
/**
 * Nothing ages the crop here; Minecraft's crop grows on random ticks when there is enough light.
 */
public class CropBlock extends VegetationBlock {
	public static final IntegerProperty AGE = BlockStateProperties.AGE_7;
	public CropBlock(BlockBehaviour.Properties p) {super(p);}
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {b.add(AGE);}
	protected IntegerProperty getAgeProperty() {return AGE;}
	public int getMaxAge() {return 7;}
	public int getAge(BlockState state) {return state.getValue(getAgeProperty());}
	public BlockState getStateForAge(int age) {return defaultBlockState().setValue(getAgeProperty(), age);}
}
