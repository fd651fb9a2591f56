// Stand-in for Minecraft's TargetBlock: a target with the power of its last hit.
package net.minecraft.world.level.block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.*;
public class TargetBlock extends Block {
	public static final IntegerProperty OUTPUT_POWER = BlockStateProperties.POWER;
	public TargetBlock(BlockBehaviour.Properties p) {super(p);}
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {b.add(OUTPUT_POWER);}
}
