// Stand-in for Minecraft's LightningRodBlock: a lightning rod, powered after a strike.
package net.minecraft.world.level.block;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.*;
/**
 * Not a signal source here, so POWERED emits nothing, unlike Minecraft's rod.
 */
public class LightningRodBlock extends Block {
	public static final EnumProperty<Direction> FACING = BlockStateProperties.FACING;
	public static final BooleanProperty POWERED = BlockStateProperties.POWERED;
	public LightningRodBlock(BlockBehaviour.Properties p) {super(p); registerDefaultState(stateDefinition.any().setValue(FACING, Direction.UP).setValue(POWERED, false));}
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {b.add(FACING, POWERED);}
}
