/*
 * Shrinks jumping for tiny entities. The jump impulse vector is scaled to a sixteenth, and the
 * jump boost power is divided by 16.
 */
package net.lanrazo.mixin;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.lanrazo.MicroMobMovement;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LivingEntity.class)
public abstract class TinyJumpMixin {

    /**
     * Every addDeltaMovement call inside jumpFromGround has its vector argument scaled. Other
     * effects of jumpFromGround are left alone.
     */
    @ModifyArg(method = "jumpFromGround", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/LivingEntity;addDeltaMovement(Lnet/minecraft/world/phys/Vec3;)V"), index = 0)
    private Vec3 lanrazo$sprintJump(Vec3 impulse) {
        if (!MicroMobMovement.tiny((LivingEntity) (Object) this)) return impulse;
        return impulse.scale(1.0/16.0);
    }

    @Inject(method = "getJumpBoostPower", at = @At("RETURN"), cancellable = true)
    private void lanrazo$jumpBoost(CallbackInfoReturnable<Float> result) {
        if (!MicroMobMovement.tiny((LivingEntity) (Object) this)) return;
        // A jump boost power of 0.1 becomes 0.00625.
        result.setReturnValue(result.getReturnValue()/16.0F);
    }
}
