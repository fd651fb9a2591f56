// Stand-in for Minecraft's TripWireHookBlock: a hook facing along its wire, attached and powered.
package net.minecraft.world.level.block;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.*;
public class TripWireHookBlock extends Block {
	public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
	public static final BooleanProperty POWERED = BlockStateProperties.POWERED, ATTACHED = BlockStateProperties.ATTACHED;
	/**
	 * No wire tracking or signal output here, unlike Minecraft's hook.
	 */
	public TripWireHookBlock(BlockBehaviour.Properties p) {super(p); registerDefaultState(stateDefinition.any().setValue(POWERED, false).setValue(ATTACHED, false));}
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {b.add(FACING, POWERED, ATTACHED);}
}
