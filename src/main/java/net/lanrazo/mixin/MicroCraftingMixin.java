/*
 * Takes over crafting-table result computation whenever the player is micro mining or any grid
 * stack is micro, and leaves every other case to vanilla. The result is empty unless the player is
 * micro mining and no stack has contents; in that case the matched recipe's output is marked
 * micro.
 */
package net.lanrazo.mixin;

import java.util.Optional;

import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.lanrazo.MicroEditing;
import net.lanrazo.MicroItems;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(CraftingMenu.class)
public abstract class MicroCraftingMixin {
    @Inject(method = "slotChangedCraftingGrid", at = @At("HEAD"), cancellable = true)
    private static void lanrazo$craft(AbstractContainerMenu menu, ServerLevel level, Player player,
            CraftingContainer grid, ResultContainer result, RecipeHolder<CraftingRecipe> hint,
            CallbackInfo ci) {
        boolean small = MicroEditing.isMicroMining(player);
        boolean micro = grid.getItems().stream().anyMatch(MicroItems::isMicro);
        // For example, a micro item in the grid of a player who is not micro mining yields an
        // empty result, so micro items never craft into normal output.
        if (!small && !micro) return;
        ItemStack output = ItemStack.EMPTY;
        if (small && grid.getItems().stream().noneMatch(MicroItems::hasContents)) {
            CraftingInput input = grid.asCraftInput();
            Optional<RecipeHolder<CraftingRecipe>> recipe = level.recipeAccess()
                    .getRecipeFor(RecipeType.CRAFTING, input, level);
            // setRecipeUsed must accept the recipe for this player, otherwise the output stays
            // empty.
            if (recipe.isPresent() && result.setRecipeUsed((ServerPlayer) player, recipe.get())) {
                output = MicroItems.mark(recipe.get().value().assemble(input));
            }
        }
        // The result slot, the menu's remote copy and the client are all updated with a fresh
        // state id, so an empty result also clears any output shown before.
        result.setItem(0, output);
        menu.setRemoteSlot(0, output);
        ((ServerPlayer) player).connection.send(new ClientboundContainerSetSlotPacket(
                menu.containerId, menu.incrementStateId(), 0, output));
        ci.cancel();
    }
}
