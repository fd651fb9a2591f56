/*
 * Lets micro blocks supply the side input that diodes read, by answering getControlInputSignal for
 * any position holding a MicroBlockEntity.
 */
package net.lanrazo.mixin;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.SignalGetter;
import net.lanrazo.MicroBlockEntity;
import net.lanrazo.MicroRedstoneBridge;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(SignalGetter.class)
public interface MicroControlBridgeMixin {
    @Inject(method = "getControlInputSignal", at = @At("HEAD"), cancellable = true)
    private void lanrazo$controlContact(BlockPos pos, Direction side, boolean onlyDiodes,
            CallbackInfoReturnable<Integer> result) {
        SignalGetter level = (SignalGetter) this;
        // The choice rests on the block entity, not the block state. Other positions keep the
        // vanilla signal, and onlyDiodes is passed through unchanged.
        if (level.getBlockEntity(pos) instanceof MicroBlockEntity) {
            result.setReturnValue(MicroRedstoneBridge.controlInput(level, pos, side, onlyDiodes));
        }
    }
}
