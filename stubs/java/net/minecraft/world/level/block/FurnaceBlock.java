// Stand-in for Minecraft's FurnaceBlock: a furnace smelting with fuel.
package net.minecraft.world.level.block;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.FurnaceBlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
public class FurnaceBlock extends AbstractFurnaceBlock {
	public FurnaceBlock(BlockBehaviour.Properties p) {super(p);}
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {return new FurnaceBlockEntity(pos, state);}
}
