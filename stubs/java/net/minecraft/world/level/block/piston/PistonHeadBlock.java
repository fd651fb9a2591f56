// Stand-in for Minecraft's PistonHeadBlock: the head of an extended piston, plain or sticky.
package net.minecraft.world.level.block.piston;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.*;
public class PistonHeadBlock extends Block {
	public static final EnumProperty<Direction> FACING = BlockStateProperties.FACING;
	public static final EnumProperty<PistonType> TYPE = BlockStateProperties.PISTON_TYPE;
	public PistonHeadBlock(BlockBehaviour.Properties p) {super(p); registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(TYPE, PistonType.DEFAULT));}
	/**
	 * Only FACING and TYPE here; Minecraft's piston head also has a SHORT property.
	 */
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {b.add(FACING, TYPE);}
}
