// Stand-in for Minecraft's NoteBlock: a note block with its instrument and note.
package net.minecraft.world.level.block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.*;
/**
 * Has no use or power handling, so unlike Minecraft's it never plays or tunes.
 */
public class NoteBlock extends Block {
	public static final EnumProperty<NoteBlockInstrument> INSTRUMENT = BlockStateProperties.NOTEBLOCK_INSTRUMENT;
	public static final IntegerProperty NOTE = BlockStateProperties.NOTE;
	public static final BooleanProperty POWERED = BlockStateProperties.POWERED;
	public NoteBlock(BlockBehaviour.Properties p) {super(p); registerDefaultState(stateDefinition.any().setValue(INSTRUMENT, NoteBlockInstrument.HARP).setValue(POWERED, false));}
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {b.add(INSTRUMENT, POWERED, NOTE);}
}
