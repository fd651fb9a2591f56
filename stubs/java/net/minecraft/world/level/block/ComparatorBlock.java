// Stand-in for Minecraft's ComparatorBlock: a diode comparing or subtracting its side input.
package net.minecraft.world.level.block;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.*;
public class ComparatorBlock extends DiodeBlock implements EntityBlock {
	public static final EnumProperty<ComparatorMode> MODE = BlockStateProperties.MODE_COMPARATOR;
	public ComparatorBlock(BlockBehaviour.Properties p) {super(p);}
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {b.add(FACING, MODE, POWERED);}
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {return null;}
}
