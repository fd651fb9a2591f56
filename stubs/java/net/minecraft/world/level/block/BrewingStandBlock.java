// Stand-in for Minecraft's BrewingStandBlock: a brewing stand with its block entity.
package net.minecraft.world.level.block;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.BrewingStandMenu;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BrewingStandBlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
public class BrewingStandBlock extends Block implements EntityBlock {
	public BrewingStandBlock(BlockBehaviour.Properties p) {super(p);}
	protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
		// The menu gets a new, unlinked data holder, so brew time and fuel read zero; Minecraft's
		// menu reads the block entity's data.
		if (level.getBlockEntity(pos) instanceof BrewingStandBlockEntity be) player.openMenu(new SimpleMenuProvider((id, inventory, p) -> new BrewingStandMenu(id, inventory, be, new SimpleContainerData(2)), getName()));
		return InteractionResult.SUCCESS;
	}
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {return new BrewingStandBlockEntity(pos, state);}
}
