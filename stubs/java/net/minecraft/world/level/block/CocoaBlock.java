// Stand-in for Minecraft's CocoaBlock: a cocoa pod facing its log, with its age.
package net.minecraft.world.level.block;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.*;
/**
 * AGE never grows here; Minecraft's cocoa pod ages on random ticks.
 */
public class CocoaBlock extends Block {
	public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
	public static final IntegerProperty AGE = BlockStateProperties.AGE_2;
	public CocoaBlock(BlockBehaviour.Properties p) {super(p);}
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {b.add(FACING, AGE);}
}
