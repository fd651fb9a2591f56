// Stand-in for Minecraft's TripWireBlock: tripwire string with its powered, attached and disarmed state.
package net.minecraft.world.level.block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.*;
public class TripWireBlock extends Block {
	public static final BooleanProperty POWERED = BlockStateProperties.POWERED, ATTACHED = BlockStateProperties.ATTACHED, DISARMED = BlockStateProperties.DISARMED;
	public TripWireBlock(BlockBehaviour.Properties p) {super(p); registerDefaultState(stateDefinition.any().setValue(POWERED, false).setValue(ATTACHED, false).setValue(DISARMED, false));}
	/**
	 * Minecraft's tripwire also has four side connection properties, absent here.
	 */
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {b.add(POWERED, ATTACHED, DISARMED);}
}
