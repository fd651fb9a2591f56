// Stand-in for Minecraft's BrewingStandBlock: a brewing stand with its block entity.
package net.minecraft.world.level.block;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BrewingStandBlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
public class BrewingStandBlock extends Block implements EntityBlock {
	public BrewingStandBlock(BlockBehaviour.Properties p) {super(p);}
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {return new BrewingStandBlockEntity(pos, state);}
}
