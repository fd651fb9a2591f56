// Stand-in for Minecraft's AbstractBedBlock: a two-part bed with facing, part and occupied state.
package net.minecraft.world.level.block;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.attribute.BedRule;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.*;
public abstract class AbstractBedBlock extends Block {
	public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
	public static final EnumProperty<BedPart> PART = BlockStateProperties.BED_PART;
	public static final BooleanProperty OCCUPIED = BlockStateProperties.OCCUPIED;
	public AbstractBedBlock(BlockBehaviour.Properties p) {super(p); registerDefaultState(stateDefinition.any().setValue(PART, BedPart.FOOT).setValue(OCCUPIED, false));}
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {b.add(FACING, PART, OCCUPIED);}
	/**
	 * The same rule everywhere here; in Minecraft the dimension decides, so beds in the Nether
	 * explode.
	 */
	public BedRule getBedRule(Level level, BlockPos pos) {return BedRule.CAN_SLEEP_WHEN_DARK;}
}
