/*
 * Multiplies the integer literal 2 in updateFallFlying by four for entities that
 * MicroMobMovement.tiny accepts, turning it into 8.
 */
package net.lanrazo.mixin;

import net.minecraft.world.entity.LivingEntity;
import net.lanrazo.MicroMobMovement;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

@Mixin(LivingEntity.class)
public abstract class TinyElytraWearMixin {

    @ModifyConstant(method = "updateFallFlying", constant = @Constant(intValue = 2))
    private int lanrazo$wearInterval(int interval) {
        // Every literal 2 in that method is matched, not just one, and others pass through
        // unchanged.
        return MicroMobMovement.tiny((LivingEntity) (Object) this) ? interval*4 : interval;
    }
}
