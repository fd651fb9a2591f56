/*
 * Rescales movement cutoffs in aiStep and the flying speed for tiny or small mobs. The 0.003
 * cutoff is divided by 16 and the 0.000009 cutoff by 256 for entities that MicroMobMovement.tiny
 * accepts. Small mobs that are not controlled by a player have their flying speed divided by 16.
 */
package net.lanrazo.mixin;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.lanrazo.MicroMobMovement;
import net.lanrazo.MobBottles;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LivingEntity.class)
public abstract class TinyMobMovementMixin {

    @ModifyConstant(method = "aiStep", constant = @Constant(doubleValue = 0.003))
    private double lanrazo$movementCutoff(double value) {
        // A cutoff of 0.003 becomes 0.0001875 for a tiny entity.
        return MicroMobMovement.tiny((LivingEntity) (Object) this) ? value / 16.0 : value;
    }

    @ModifyConstant(method = "aiStep", constant = @Constant(doubleValue = 0.000009))
    private double lanrazo$horizontalCutoff(double value) {
        // 0.000009 is 0.003 squared, so dividing by 256 keeps it equal to the square of the scaled
        // cutoff above: (0.003/16)² ≈ 3.5e-8.
        return MicroMobMovement.tiny((LivingEntity) (Object) this) ? value / 256.0 : value;
    }

    @Inject(method = "getFlyingSpeed", at = @At("RETURN"), cancellable = true)
    private void lanrazo$mobAirSteering(CallbackInfoReturnable<Float> result) {
        if (!((Object) this instanceof Mob mob)) return;
        // Living entities that are not mobs return at the check above; a small mob with a player
        // as controlling passenger keeps the vanilla flying speed.
        if (!MobBottles.isSmall(mob) || mob.getControllingPassenger() instanceof Player) return;
        result.setReturnValue(result.getReturnValue() / 16.0F);
    }
}
