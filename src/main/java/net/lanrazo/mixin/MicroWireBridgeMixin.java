/*
 * Widens the incoming wire signal that vanilla's wire evaluator computes for a position, so micro
 * redstone reported by MicroRedstoneBridge.wireInput can power ordinary wire.
 */
package net.lanrazo.mixin;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.redstone.RedstoneWireEvaluator;
import net.lanrazo.MicroRedstoneBridge;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(RedstoneWireEvaluator.class)
public abstract class MicroWireBridgeMixin {

    @Inject(method = "getIncomingWireSignal", at = @At("RETURN"), cancellable = true)
    private void lanrazo$wireContact(Level level, BlockPos pos, CallbackInfoReturnable<Integer> result) {
        // Taking the larger value means the bridge can only raise a signal, never lower it.
        // Vanilla 3 with a bridge input of 9 returns 9, and vanilla 12 with a bridge input of 0
        // stays 12.
        result.setReturnValue(Math.max(result.getReturnValue(), MicroRedstoneBridge.wireInput(level, pos)));
    }
}
