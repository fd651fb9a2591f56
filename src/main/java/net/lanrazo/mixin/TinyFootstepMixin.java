/*
 * Silences footstep sounds for small players by cancelling Entity.playStepSound before it runs.
 * Any other entity, or a full-size player, steps as usual.
 */
package net.lanrazo.mixin;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.lanrazo.Shrinking;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Entity.class)
public abstract class TinyFootstepMixin {

    @Inject(method = "playStepSound", at = @At("HEAD"), cancellable = true)
    private void lanrazo$steps(BlockPos pos, BlockState state, CallbackInfo info) {
        // Cancelling at HEAD skips the whole method body, not only the sound call.
        if ((Object) this instanceof Player p && Shrinking.isSmall(p)) info.cancel();
    }
}
