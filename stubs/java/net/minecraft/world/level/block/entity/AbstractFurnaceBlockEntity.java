// Stand-in for Minecraft's AbstractFurnaceBlockEntity: input, fuel and result slots of a furnace.
package net.minecraft.world.level.block.entity;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
public abstract class AbstractFurnaceBlockEntity extends BaseContainerBlockEntity {
	protected AbstractFurnaceBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {super(type, pos, state, 3);}
	public boolean canPlaceItem(int slot, ItemStack stack) {
		if (slot == 2) return false;
		if (slot != 1) return true;
		// Minecraft accepts any fuel here; this stub only coal, charcoal and lava.
		return stack.is(Items.COAL) || stack.is(Items.CHARCOAL) || stack.is(Items.LAVA_BUCKET) || stack.is(Items.BUCKET) && !getItem(1).is(Items.BUCKET);
	}
}
