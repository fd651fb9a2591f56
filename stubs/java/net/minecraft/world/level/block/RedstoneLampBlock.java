// Stand-in for Minecraft's RedstoneLampBlock: a lamp that is lit while powered.
package net.minecraft.world.level.block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.*;
/**
 * Nothing here sets LIT from power, unlike Minecraft's lamp.
 */
public class RedstoneLampBlock extends Block {
	public static final BooleanProperty LIT = BlockStateProperties.LIT;
	public RedstoneLampBlock(BlockBehaviour.Properties p) {super(p); registerDefaultState(stateDefinition.any().setValue(LIT, false));}
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {b.add(LIT);}
}
