// Stand-in for Minecraft's DetectorRailBlock: a straight rail powered while a cart is on it.
package net.minecraft.world.level.block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.*;
/**
 * Unlike Minecraft's detector rail, this stub is never a signal source, so POWERED emits nothing.
 */
public class DetectorRailBlock extends BaseRailBlock {
	public static final EnumProperty<RailShape> SHAPE = BlockStateProperties.RAIL_SHAPE_STRAIGHT;
	public static final BooleanProperty POWERED = BlockStateProperties.POWERED;
	public DetectorRailBlock(BlockBehaviour.Properties p) {super(p); registerDefaultState(stateDefinition.any().setValue(POWERED, false));}
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {b.add(SHAPE, POWERED);}
	public Property<RailShape> getShapeProperty() {return SHAPE;}
}
