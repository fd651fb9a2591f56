/*
 * Slows how a small player moves through air and water to a sixteenth. The flying speed, the look
 * vector read in travel and three literals in travel are each divided by 16, but only when
 * Shrinking.isSmall is true. Full-size players pass through unchanged.
 */
package net.lanrazo.mixin;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.lanrazo.Shrinking;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Player.class)
public abstract class TinyAirMovementMixin {

    @Inject(method = "getFlyingSpeed", at = @At("RETURN"), cancellable = true)
    private void lanrazo$airSteering(CallbackInfoReturnable<Float> result) {
        Player p = (Player) (Object) this;
        if (!Shrinking.isSmall(p)) return;
        // A returned flying speed of 0.02 becomes 0.00125.
        result.setReturnValue(result.getReturnValue()/16.0F);
    }

    @Redirect(method = "travel", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/player/Player;getLookAngle()Lnet/minecraft/world/phys/Vec3;"))
    private Vec3 lanrazo$swimDirection(Player player) {
        Vec3 look = player.getLookAngle();
        if (!Shrinking.isSmall(player)) return look;
        // Every getLookAngle call inside travel is redirected, so all movement that travel derives
        // from the look vector shrinks; a straight-up look of 1.0 becomes 0.0625.
        return look.scale(1.0 / 16.0);
    }

    /**
     * Every occurrence of -0.2, 1.0 and 0.1 in travel is matched. For a small player 1.0 becomes
     * 0.0625 and -0.2 becomes -0.0125, and any later use of these literals in travel would be
     * scaled too.
     */
    @ModifyConstant(method = "travel", constant = {
            @Constant(doubleValue = -0.2),
            @Constant(doubleValue = 1.0),
            @Constant(doubleValue = 0.1)
    })
    private double lanrazo$swimDistances(double value) {
        if (!Shrinking.isSmall((Player) (Object) this)) return value;
        return value / 16.0;
    }
}
