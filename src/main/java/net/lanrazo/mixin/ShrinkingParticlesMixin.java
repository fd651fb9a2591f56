/*
 * Makes every effect instance whose effect equals LanraZo.SHRINKING report itself as not visible,
 * which vanilla uses to decide whether effect particles are shown. Every other effect keeps its
 * normal answer.
 */
package net.lanrazo.mixin;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.lanrazo.LanraZo;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(MobEffectInstance.class)
public abstract class ShrinkingParticlesMixin {
    @Shadow
    public abstract Holder<MobEffect> getEffect();

    @Inject(method = "isVisible", at = @At("HEAD"), cancellable = true)
    private void lanrazo$hideShrinkingParticles(CallbackInfoReturnable<Boolean> cir) {
        // The result is set at HEAD, so for this effect the instance's own visibility flag is
        // never consulted.
        if (this.getEffect().equals(LanraZo.SHRINKING)) {
            cir.setReturnValue(false);
        }
    }
}
