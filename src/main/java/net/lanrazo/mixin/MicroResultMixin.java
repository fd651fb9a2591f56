/*
 * Rewrites the stack argument of every ResultContainer.setItem call at the head of the method,
 * before the body uses it. The container itself and the incoming stack are handed to
 * MicroCraftingSupport.result, whose return value is what gets stored.
 */
package net.lanrazo.mixin;

import net.minecraft.world.Container;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.item.ItemStack;
import net.lanrazo.MicroCraftingSupport;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(ResultContainer.class)
public abstract class MicroResultMixin {
    @ModifyVariable(method = "setItem", at = @At("HEAD"), argsOnly = true)
    private ItemStack lanrazo$result(ItemStack stack) {
        return MicroCraftingSupport.result((Container) (Object) this, stack);
    }
}
