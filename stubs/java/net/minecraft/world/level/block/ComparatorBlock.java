// Stand-in for Minecraft's ComparatorBlock: a diode comparing or subtracting its side input.
package net.minecraft.world.level.block;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.redstone.Orientation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.*;
public class ComparatorBlock extends DiodeBlock implements EntityBlock {
	public static final EnumProperty<ComparatorMode> MODE = BlockStateProperties.MODE_COMPARATOR;
	public ComparatorBlock(BlockBehaviour.Properties p) {super(p);}
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {b.add(FACING, MODE, POWERED);}
	/** Compare mode passes the rear signal unless the side is stronger; subtract mode takes the side from it. */
	protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block block, Orientation orientation, boolean moving) {
		Direction back = state.getValue(FACING);
		int rear = level.getSignal(pos.relative(back), back), side = sideInput(level, pos, state, false);
		boolean powered = state.getValue(MODE) == ComparatorMode.SUBTRACT ? rear > side : rear > 0 && rear >= side;
		if (powered != state.getValue(POWERED)) level.setBlockAndUpdate(pos, state.setValue(POWERED, powered));
	}
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {return null;}
}
