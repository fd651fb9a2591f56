// Stand-in for Minecraft's LecternBlock: a lectern with its facing and whether it holds a book.
package net.minecraft.world.level.block;
import net.minecraft.core.Direction;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.*;
public class LecternBlock extends Block implements EntityBlock {
	public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
	public static final BooleanProperty HAS_BOOK = BlockStateProperties.HAS_BOOK;
	public LecternBlock(BlockBehaviour.Properties p) {super(p); registerDefaultState(stateDefinition.any().setValue(HAS_BOOK, false));}
	/**
	 * Leaves out POWERED, which Minecraft's lectern also carries.
	 */
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {b.add(FACING, HAS_BOOK);}
	/**
	 * Gives null; Minecraft's creates a lectern block entity.
	 */
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {return null;}
}
