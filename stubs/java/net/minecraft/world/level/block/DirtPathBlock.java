// Stand-in for Minecraft's DirtPathBlock: a dirt path, 15/16 high.
package net.minecraft.world.level.block;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
public class DirtPathBlock extends Block {
	public DirtPathBlock(BlockBehaviour.Properties p) {super(p);}
	protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {return Shapes.box(0, 0, 0, 1, 15 / 16.0, 1);}
}
