// Stand-in for Minecraft's CopperBulbBlock: a bulb that toggles its light on each rising signal.
package net.minecraft.world.level.block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.*;
/**
 * Nothing flips LIT here; Minecraft's bulb toggles it on each rising redstone signal.
 */
public class CopperBulbBlock extends Block {
	public static final BooleanProperty POWERED = BlockStateProperties.POWERED, LIT = BlockStateProperties.LIT;
	public CopperBulbBlock(BlockBehaviour.Properties p) {super(p); registerDefaultState(stateDefinition.any().setValue(LIT, false).setValue(POWERED, false));}
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {b.add(LIT, POWERED);}
}
