// Stand-in for Minecraft's AnvilBlock: an anvil with its facing.
package net.minecraft.world.level.block;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.*;
/**
 * Extends Block, not FallingBlock as in Minecraft, so anvils here never fall.
 */
public class AnvilBlock extends Block {
	public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
	public AnvilBlock(BlockBehaviour.Properties p) {super(p);}
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {b.add(FACING);}
}
