/*
 * Makes furnace block entities and brewing stands refuse micro stacks in canPlaceItem for any
 * slot, while other stacks get the vanilla answer.
 */
package net.lanrazo.mixin;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.entity.BrewingStandBlockEntity;
import net.lanrazo.MicroItems;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin({AbstractFurnaceBlockEntity.class, BrewingStandBlockEntity.class})
public abstract class MicroNormalMachineMixin {
    @Inject(method = "canPlaceItem", at = @At("HEAD"), cancellable = true)
    private void lanrazo$noUpscaling(int slot, ItemStack stack, CallbackInfoReturnable<Boolean> cir) {
        // This covers insertion that consults canPlaceItem, alongside the click block in
        // MicroMenuOwnerMixin.
        if (MicroItems.isMicro(stack)) cir.setReturnValue(false);
    }
}
