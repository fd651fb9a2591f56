// Stand-in for Minecraft's CrafterBlock: a crafter with its front/top orientation.
package net.minecraft.world.level.block;
import net.minecraft.core.FrontAndTop;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.*;
public class CrafterBlock extends Block implements EntityBlock {
	public static final EnumProperty<FrontAndTop> ORIENTATION = BlockStateProperties.ORIENTATION;
	public CrafterBlock(BlockBehaviour.Properties p) {super(p); registerDefaultState(stateDefinition.any().setValue(ORIENTATION, FrontAndTop.NORTH_UP));}
	/**
	 * Only ORIENTATION here; Minecraft's crafter state also has TRIGGERED and CRAFTING flags.
	 */
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {b.add(ORIENTATION);}
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {return null;}
}
