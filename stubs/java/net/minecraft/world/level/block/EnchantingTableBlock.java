// Stand-in for Minecraft's EnchantingTableBlock: an enchanting table (a block entity holder).
package net.minecraft.world.level.block;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
public class EnchantingTableBlock extends Block implements EntityBlock {
	public EnchantingTableBlock(BlockBehaviour.Properties p) {super(p);}
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {return null;}
}
