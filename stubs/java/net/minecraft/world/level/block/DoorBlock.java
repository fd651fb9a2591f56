// Stand-in for Minecraft's DoorBlock: a two-high door with half, facing, hinge, open and powered state.
package net.minecraft.world.level.block;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.*;
/**
 * Has no use or neighbour handling, so unlike Minecraft's door this one never opens, closes or
 * reacts to power.
 */
public class DoorBlock extends Block {
	public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
	public static final EnumProperty<DoubleBlockHalf> HALF = BlockStateProperties.DOUBLE_BLOCK_HALF;
	public static final EnumProperty<DoorHingeSide> HINGE = BlockStateProperties.DOOR_HINGE;
	public static final BooleanProperty OPEN = BlockStateProperties.OPEN, POWERED = BlockStateProperties.POWERED;
	private final BlockSetType type;
	public DoorBlock(BlockSetType type, BlockBehaviour.Properties p) {super(p); this.type = type; registerDefaultState(stateDefinition.any().setValue(HALF, DoubleBlockHalf.LOWER).setValue(HINGE, DoorHingeSide.LEFT).setValue(OPEN, false).setValue(POWERED, false));}
	public BlockSetType type() {return type;}
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {b.add(HALF, FACING, OPEN, HINGE, POWERED);}
}
