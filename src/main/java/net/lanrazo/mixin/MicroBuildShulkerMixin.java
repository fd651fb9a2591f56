/*
 * Adds a face-insertion check to shulker boxes that runs before the vanilla one.
 */
package net.lanrazo.mixin;

import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.ShulkerBoxBlockEntity;
import net.lanrazo.LanraZo;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Keeps micro items and stored builds from being inserted into shulker boxes through their faces. */
@Mixin(ShulkerBoxBlockEntity.class)
public abstract class MicroBuildShulkerMixin {
    @Inject(method = "canPlaceItemThroughFace", at = @At("HEAD"), cancellable = true)
    private void lanrazo$noNestedBuilds(int slot, ItemStack stack, Direction side,
            CallbackInfoReturnable<Boolean> cir) {
        // Stacks that are MICRO_ITEM or carry a DESIGN or STATIONS component are refused for every
        // slot and face. All other stacks get the vanilla answer.
        if (stack.is(LanraZo.MICRO_ITEM) || stack.has(LanraZo.DESIGN)
                || stack.has(LanraZo.STATIONS)) cir.setReturnValue(false);
    }
}
