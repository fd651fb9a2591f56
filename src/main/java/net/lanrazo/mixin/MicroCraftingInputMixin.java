/*
 * Builds the recipe-matching input of every crafting grid from MicroItems.recipeItem of each
 * stack, rather than from the stacks themselves.
 */
package net.lanrazo.mixin;

import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.crafting.CraftingInput;
import net.lanrazo.MicroItems;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(CraftingContainer.class)
public interface MicroCraftingInputMixin {
    @Inject(method = "asPositionedCraftInput", at = @At("HEAD"), cancellable = true)
    default void lanrazo$ingredients(CallbackInfoReturnable<CraftingInput.Positioned> cir) {
        CraftingContainer grid = (CraftingContainer) this;
        // Width, height and slot order are kept, so positioning works as before. The vanilla
        // method is always cancelled.
        cir.setReturnValue(CraftingInput.ofPositioned(grid.getWidth(), grid.getHeight(), grid.getItems()
                .stream().map(MicroItems::recipeItem).toList()));
    }
}
