/*
 * Adjusts ground movement for small entities. Climbing lift and climb speed limits are divided by
 * 16 for any entity that MicroMobMovement.tiny accepts. Small players walking on the ground get a
 * 1.5625x boost to friction-influenced speed. The two parts use different size checks: climbing
 * uses MicroMobMovement.tiny, while the speed boost uses Shrinking.isSmall and applies only to
 * players.
 */
package net.lanrazo.mixin;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.lanrazo.MicroMobMovement;
import net.lanrazo.Shrinking;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LivingEntity.class)
public abstract class TinyGroundMovementMixin {

    @ModifyConstant(method = "handleRelativeFrictionAndCalculateMovement", constant = @Constant(doubleValue = 0.2))
    private double lanrazo$climbingLift(double lift) {
        return MicroMobMovement.tiny((LivingEntity) (Object) this) ? lift / 16.0 : lift;
    }

    /**
     * These decimals are 0.15F widened to double; both the upward and downward limits shrink to
     * about 0.009375.
     */
    @ModifyConstant(method = "handleOnClimbable", constant = {
            @Constant(doubleValue = 0.15000000596046448),
            @Constant(doubleValue = -0.15000000596046448)})
    private double lanrazo$climbingLimits(double limit) {
        return MicroMobMovement.tiny((LivingEntity) (Object) this) ? limit / 16.0 : limit;
    }

    @Inject(method = "getFrictionInfluencedSpeed", at = @At("RETURN"), cancellable = true)
    private void lanrazo$groundSpeed(float friction, CallbackInfoReturnable<Float> result) {
        if (!((Object) this instanceof Player player)) return;
        // Airborne or flying players keep the vanilla speed.
        if (!player.onGround() || player.getAbilities().flying || !Shrinking.isSmall(player)) return;
        // 1.5625 is 25/16, so a returned 0.1 becomes 0.15625.
        result.setReturnValue(result.getReturnValue()*1.5625F);
    }
}
