// Stand-in for Minecraft's TorchBlock: a standing torch.
package net.minecraft.world.level.block;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
public class TorchBlock extends BaseTorchBlock {
	/**
	 * Minecraft's constructor also takes the flame particle type.
	 */
	public TorchBlock(BlockBehaviour.Properties p) {super(p);}
	protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {return Shapes.box(.375, 0, .375, .625, .625, .625);}
}
