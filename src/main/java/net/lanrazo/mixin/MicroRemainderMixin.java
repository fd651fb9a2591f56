/*
 * Marks every crafting remainder as micro when the crafting player is micro mining, matching the
 * micro-marked outputs from MicroCraftingMixin.
 */
package net.lanrazo.mixin;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ResultSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.level.Level;
import net.lanrazo.MicroEditing;
import net.lanrazo.MicroItems;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ResultSlot.class)
public abstract class MicroRemainderMixin {
    /**
     * The player the result slot belongs to; their micro mining state decides whether remainders
     * are marked.
     */
    @Shadow @Final
    private Player player;

    @Inject(method = "getRemainingItems", at = @At("RETURN"), cancellable = true)
    private void lanrazo$remainders(CraftingInput input, Level level,
            CallbackInfoReturnable<NonNullList<ItemStack>> cir) {
        if (!MicroEditing.isMicroMining(player)) return;
        NonNullList<ItemStack> result = cir.getReturnValue();
        // The vanilla list is rewritten in place, each entry replaced by MicroItems.mark of
        // itself, and the same list is then returned.
        for (int i = 0; i < result.size(); i++) result.set(i, MicroItems.mark(result.get(i)));
        cir.setReturnValue(result);
    }
}
