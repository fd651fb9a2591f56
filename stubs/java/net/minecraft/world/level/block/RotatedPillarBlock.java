// Stand-in for Minecraft's RotatedPillarBlock: a pillar (log) along an axis.
package net.minecraft.world.level.block;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.*;
/**
 * Unlike Minecraft's, takes no axis from the clicked face on placement.
 */
public class RotatedPillarBlock extends Block {
	public static final EnumProperty<Direction.Axis> AXIS = BlockStateProperties.AXIS;
	public RotatedPillarBlock(BlockBehaviour.Properties p) {super(p); registerDefaultState(stateDefinition.any().setValue(AXIS, Direction.Axis.Y));}
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {b.add(AXIS);}
}
