// Stand-in for Minecraft's PistonBaseBlock: a (sticky) piston facing any direction that pushes the blocks in front of it while powered.
package net.minecraft.world.level.block.piston;
import java.util.ArrayList;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.level.redstone.Orientation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.*;
public class PistonBaseBlock extends Block {
	public static final EnumProperty<Direction> FACING = BlockStateProperties.FACING;
	public static final BooleanProperty EXTENDED = BlockStateProperties.EXTENDED;
	private final boolean isSticky;
	public PistonBaseBlock(boolean isSticky, BlockBehaviour.Properties p) {super(p); this.isSticky = isSticky; registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(EXTENDED, false));}
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {b.add(FACING, EXTENDED);}
	protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block source, Orientation orientation, boolean moving) {
		if (level.isClientSide()) return;
		Direction facing = state.getValue(FACING);
		boolean powered = false;
		for (Direction d : Direction.values()) if (d != facing && level.getSignal(pos.relative(d), d) > 0) powered = true;
		if (powered == state.getValue(EXTENDED)) return;
		BlockPos head = pos.relative(facing);
		// Retracts at once and pulls nothing back even when sticky; Minecraft animates the move
		// and a sticky piston pulls the block in front back.
		if (!powered) {level.setBlockAndUpdate(pos, state.setValue(EXTENDED, false)); if (level.getBlockState(head).is(Blocks.PISTON_HEAD)) level.removeBlock(head, false); return;}
		var line = new ArrayList<BlockPos>();
		// Up to 12 blocks in a row move one step; an immovable one or a 13th refuses the push.
		for (BlockPos at = head; !level.getBlockState(at).isAir(); at = at.relative(facing)) {
			// Only immovable blocks stop the push here; Minecraft also breaks blocks that break
			// when pushed.
			if (line.size() == 12 || level.getBlockState(at).getPistonPushReaction() == PushReaction.IMMOVEABLE) return;
			line.add(at);
		}
		level.setBlockAndUpdate(pos, state.setValue(EXTENDED, true));
		for (int i = line.size() - 1; i >= 0; i--) level.setBlockAndUpdate(line.get(i).relative(facing), level.getBlockState(line.get(i)));
		level.setBlockAndUpdate(head, Blocks.PISTON_HEAD.defaultBlockState().setValue(PistonHeadBlock.FACING, facing).setValue(PistonHeadBlock.TYPE, isSticky ? PistonType.STICKY : PistonType.DEFAULT));
	}
}
