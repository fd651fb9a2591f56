// Stand-in for Minecraft's PistonBaseBlock: a (sticky) piston facing any direction, extended or not.
package net.minecraft.world.level.block.piston;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.*;
public class PistonBaseBlock extends Block {
	public static final EnumProperty<Direction> FACING = BlockStateProperties.FACING;
	public static final BooleanProperty EXTENDED = BlockStateProperties.EXTENDED;
	public PistonBaseBlock(boolean isSticky, BlockBehaviour.Properties p) {super(p); registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(EXTENDED, false));}
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {b.add(FACING, EXTENDED);}
}
