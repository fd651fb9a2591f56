/*
 * Hooks the end of LivingEntity's friction and movement calculation so that a jumping player whom
 * TinyClimbing.canClimb allows climbs. The player keeps the computed horizontal velocity, but the
 * vertical speed is replaced with a slow, fixed rise.
 */
package net.lanrazo.mixin;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.lanrazo.TinyClimbing;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LivingEntity.class)
public abstract class TinyTraversalMixin {
    @Shadow protected boolean jumping;

    @Inject(method = "handleRelativeFrictionAndCalculateMovement", at = @At("RETURN"), cancellable = true)
    private void lanrazo$wallClimb(Vec3 input, float friction, CallbackInfoReturnable<Vec3> ci) {
        if (jumping && (Object) this instanceof Player player && TinyClimbing.canClimb(player)) {
            Vec3 v = ci.getReturnValue();
            // Clearing fall distance on each climbing tick keeps a long climb from adding up fall
            // damage.
            player.fallDistance = 0.0;
            // The fixed 0.025 upward speed overrides gravity or jump velocity, so the climb rate
            // stays constant.
            ci.setReturnValue(new Vec3(v.x, 0.025, v.z));
        }
    }
}
