// Stand-in for Minecraft's PressurePlateBlock: an on/off pressure plate.
package net.minecraft.world.level.block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.*;
public class PressurePlateBlock extends BasePressurePlateBlock {
	public static final BooleanProperty POWERED = BlockStateProperties.POWERED;
	public PressurePlateBlock(BlockSetType type, BlockBehaviour.Properties p) {super(p, type); registerDefaultState(stateDefinition.any().setValue(POWERED, false));}
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {b.add(POWERED);}
}
