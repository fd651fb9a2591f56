// Stand-in for Minecraft's BeaconBlock: a beacon, itself a white beam block.
package net.minecraft.world.level.block;
import net.minecraft.world.item.DyeColor;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
public class BeaconBlock extends Block implements EntityBlock, BeaconBeamBlock {
	public BeaconBlock(BlockBehaviour.Properties p) {super(p);}
	public DyeColor getColor() {return DyeColor.WHITE;}
	/**
	 * Null here; Minecraft's beacon creates a block entity.
	 */
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {return null;}
}
