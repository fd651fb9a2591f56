// Stand-in for Minecraft's DaylightDetectorBlock: a daylight sensor with its power and inverted mode.
package net.minecraft.world.level.block;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.*;
public class DaylightDetectorBlock extends Block implements EntityBlock {
	public static final IntegerProperty POWER = BlockStateProperties.POWER;
	public static final BooleanProperty INVERTED = BlockStateProperties.INVERTED;
	public DaylightDetectorBlock(BlockBehaviour.Properties p) {super(p); registerDefaultState(stateDefinition.any().setValue(INVERTED, false));}
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {b.add(POWER, INVERTED);}
	/**
	 * Returns null, so nothing recomputes POWER from daylight; Minecraft's block entity ticks to
	 * do that.
	 */
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {return null;}
}
