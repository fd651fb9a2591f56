// Stand-in for Minecraft's FenceBlock: a fence joining other fences of its kind, gates and sturdy faces.
package net.minecraft.world.level.block;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
public class FenceBlock extends CrossCollisionBlock {
	public FenceBlock(BlockBehaviour.Properties p) {super(p);}
	public boolean connectsTo(BlockState state, boolean sturdy, Direction direction) {
		boolean same = state.getBlock() instanceof FenceBlock && state.is(Blocks.NETHER_BRICK_FENCE) == (this == Blocks.NETHER_BRICK_FENCE);
		boolean gate = state.getBlock() instanceof FenceGateBlock && state.getValue(FenceGateBlock.FACING).getAxis() == direction.getClockWise().getAxis();
		return !isExceptionForConnection(state) && sturdy || same || gate;
	}
}
