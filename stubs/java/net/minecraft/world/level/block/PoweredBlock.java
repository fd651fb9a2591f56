// Stand-in for Minecraft's PoweredBlock: the block of redstone, a constant full-power source.
package net.minecraft.world.level.block;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
public class PoweredBlock extends Block {
	public PoweredBlock(BlockBehaviour.Properties p) {super(p);}
	protected boolean isSignalSource(BlockState state) {return true;}
	protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {return 15;}
}
