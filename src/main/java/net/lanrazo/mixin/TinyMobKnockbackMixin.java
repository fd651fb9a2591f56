/*
 * Weakens knockback on tiny entities by dividing both the knockback strength argument and the 0.4
 * literal inside knockback by 16.
 */
package net.lanrazo.mixin;

import net.minecraft.world.entity.LivingEntity;
import net.lanrazo.MicroMobMovement;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(LivingEntity.class)
public abstract class TinyMobKnockbackMixin {

    @ModifyVariable(method = "knockback(DDDLnet/minecraft/world/damagesource/DamageSource;FZ)V", at = @At("HEAD"), argsOnly = true, ordinal = 0)
    private double lanrazo$hitImpulse(double power) {
        // Ordinal 0 selects the first double parameter, the strength; a strength of 0.4 becomes
        // 0.025.
        return MicroMobMovement.tiny((LivingEntity) (Object) this) ? power / 16.0 : power;
    }

    @ModifyConstant(method = "knockback(DDDLnet/minecraft/world/damagesource/DamageSource;FZ)V", constant = @Constant(doubleValue = 0.4))
    private double lanrazo$upwardLimit(double limit) {
        // Every 0.4 literal in knockback is matched and becomes 0.025 for a tiny entity.
        return MicroMobMovement.tiny((LivingEntity) (Object) this) ? limit / 16.0 : limit;
    }
}
