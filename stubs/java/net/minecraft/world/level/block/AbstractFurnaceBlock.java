// Stand-in for Minecraft's AbstractFurnaceBlock: a furnace-like block with its facing and lit state.
package net.minecraft.world.level.block;
import net.minecraft.core.Direction;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.*;
public abstract class AbstractFurnaceBlock extends Block implements EntityBlock {
	public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
	public static final BooleanProperty LIT = BlockStateProperties.LIT;
	public AbstractFurnaceBlock(BlockBehaviour.Properties p) {super(p); registerDefaultState(stateDefinition.any().setValue(LIT, false));}
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {b.add(FACING, LIT);}
	/**
	 * Null unless a subclass overrides it; Minecraft's furnace blocks create a block entity.
	 */
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {return null;}
}
