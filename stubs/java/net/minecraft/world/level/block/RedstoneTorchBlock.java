// Stand-in for Minecraft's RedstoneTorchBlock: a standing redstone torch, lit unless its support is powered.
package net.minecraft.world.level.block;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.*;
/**
 * Has no tick or neighbour handling, so LIT never turns off when the support is powered, unlike
 * Minecraft's torch.
 */
public class RedstoneTorchBlock extends BaseTorchBlock {
	public static final BooleanProperty LIT = BlockStateProperties.LIT;
	public RedstoneTorchBlock(BlockBehaviour.Properties p) {super(p); registerDefaultState(stateDefinition.any().setValue(LIT, true));}
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {b.add(LIT);}
	protected boolean isSignalSource(BlockState state) {return true;}
	protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {return state.getValue(LIT) && direction != Direction.UP ? 15 : 0;}
	protected int getDirectSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {return direction == Direction.DOWN ? getSignal(state, level, pos, direction) : 0;}
}
