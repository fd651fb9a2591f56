// Stand-in for Minecraft's WeightedPressurePlateBlock: a pressure plate whose power grows with the weight on it.
package net.minecraft.world.level.block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.*;
public class WeightedPressurePlateBlock extends BasePressurePlateBlock {
	public static final IntegerProperty POWER = BlockStateProperties.POWER;
	public WeightedPressurePlateBlock(int maxWeight, BlockSetType type, BlockBehaviour.Properties p) {super(p, type);}
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {b.add(POWER);}
}
