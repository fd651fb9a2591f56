// Stand-in for Minecraft's FenceGateBlock: a gate with facing, open and powered state.
package net.minecraft.world.level.block;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.*;
public class FenceGateBlock extends Block {
	public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
	public static final BooleanProperty OPEN = BlockStateProperties.OPEN, POWERED = BlockStateProperties.POWERED;
	private final WoodType type;
	public FenceGateBlock(WoodType type, BlockBehaviour.Properties p) {super(p); this.type = type; registerDefaultState(stateDefinition.any().setValue(OPEN, false).setValue(POWERED, false));}
	/**
	 * Leaves out IN_WALL, which Minecraft's gate also carries.
	 */
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {b.add(FACING, OPEN, POWERED);}
}
