/*
 * Wraps the display name of micro stacks without a custom name in a micro translation; other
 * stacks keep the vanilla name.
 */
package net.lanrazo.mixin;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.lanrazo.MicroItems;
import net.lanrazo.LanraZo;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ItemStack.class)
public abstract class MicroItemNameMixin {
    @Inject(method = "getHoverName", at = @At("RETURN"), cancellable = true)
    private void lanrazo$microName(CallbackInfoReturnable<Component> result) {
        ItemStack stack = (ItemStack) (Object) this;
        if (!MicroItems.isMicro(stack) || stack.getCustomName() != null) return;
        BlockState material = stack.get(LanraZo.MATERIAL);
        // A BIT stack with a MATERIAL block is named after that block, so a stone bit shows the
        // stone block's name inside micro_piece_named. Any other micro stack wraps the vanilla
        // name in micro_named.
        Component name = stack.is(LanraZo.BIT) && material != null
                ? material.getBlock().getName() : result.getReturnValue();
        result.setReturnValue(Component.translatable(stack.is(LanraZo.BIT) && material != null
                ? "item.lanrazo.micro_piece_named" : "item.lanrazo.micro_named", name));
    }
}
