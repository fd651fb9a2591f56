// Stand-in for Minecraft's SculkShriekerBlock: a shrieker with its shrieking state.
package net.minecraft.world.level.block;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.*;
public class SculkShriekerBlock extends Block implements EntityBlock {
	public static final BooleanProperty SHRIEKING = BlockStateProperties.SHRIEKING;
	public SculkShriekerBlock(BlockBehaviour.Properties p) {super(p); registerDefaultState(stateDefinition.any().setValue(SHRIEKING, false));}
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {b.add(SHRIEKING);}
	/**
	 * Returns no block entity, where Minecraft's shrieker makes one.
	 */
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {return null;}
}
