// Stand-in for Minecraft's FurnaceBlock: a furnace smelting with fuel.
package net.minecraft.world.level.block;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.FurnaceMenu;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.FurnaceBlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
public class FurnaceBlock extends AbstractFurnaceBlock {
	public FurnaceBlock(BlockBehaviour.Properties p) {super(p);}
	protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
		// The menu gets a fresh data holder, not the furnace's own, so unlike Minecraft its
		// progress bars stay at zero.
		if (level.getBlockEntity(pos) instanceof FurnaceBlockEntity be) player.openMenu(new SimpleMenuProvider((id, inventory, p) -> new FurnaceMenu(id, inventory, be, new SimpleContainerData(4)), getName()));
		return InteractionResult.SUCCESS;
	}
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {return new FurnaceBlockEntity(pos, state);}
}
