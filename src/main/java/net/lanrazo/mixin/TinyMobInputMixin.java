/*
 * Adjusts how small mobs follow movement. The forward input that setSpeed passes to setZza is
 * multiplied by 16, and after setSpeed finishes a small mob may jump toward the move control's
 * wanted position.
 */
package net.lanrazo.mixin;

import net.minecraft.world.entity.Mob;
import net.lanrazo.MicroMobMovement;
import net.lanrazo.MobBottles;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Mob.class)
public abstract class TinyMobInputMixin {

    @ModifyArg(method = "setSpeed", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/Mob;setZza(F)V"), index = 0)
    private float lanrazo$walkingInput(float input) {
        // An input of 0.25 becomes 4.0 for a small mob; other mobs keep vanilla input.
        return MobBottles.isSmall((Mob) (Object) this) ? input * 16.0F : input;
    }

    /**
     * This runs on every setSpeed call, so the jump check repeats each time the speed is set.
     */
    @Inject(method = "setSpeed", at = @At("TAIL"))
    private void lanrazo$jumpAhead(float speed, CallbackInfo ci) {
        Mob mob = (Mob) (Object) this;
        // A small mob walking toward its wanted position jumps only over a step it cannot walk up.
        if (MobBottles.isSmall(mob) && MicroMobMovement.canJumpAhead(mob, mob.getMoveControl().getWantedX(), mob.getMoveControl().getWantedZ())) mob.getJumpControl().jump();
    }
}
