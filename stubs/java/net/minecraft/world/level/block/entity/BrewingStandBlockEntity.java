// Stand-in for Minecraft's BrewingStandBlockEntity: three bottle slots, an ingredient slot and a fuel slot.
package net.minecraft.world.level.block.entity;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
public class BrewingStandBlockEntity extends BaseContainerBlockEntity {
	public BrewingStandBlockEntity(BlockPos pos, BlockState state) {super(BlockEntityType.BREWING_STAND, pos, state, 5);}
	public boolean canPlaceItem(int slot, ItemStack stack) {
		// Takes any ingredient; Minecraft accepts only items its brewing recipes use.
		if (slot == 3) return true;
		if (slot == 4) return stack.is(Items.BLAZE_POWDER);
		return (stack.is(Items.POTION) || stack.is(Items.SPLASH_POTION) || stack.is(Items.LINGERING_POTION) || stack.is(Items.GLASS_BOTTLE)) && getItem(slot).isEmpty();
	}
}
