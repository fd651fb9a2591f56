/*
 * Hands the sleep lifecycle of living entities to MicroBedSleep whenever a MicroBedSleep.ACTIVE
 * bed is attached, and shrinks the sleeping hitbox of tiny entities. Each bed hook reads that
 * attachment first and leaves vanilla alone when it is absent, so ordinary beds behave as before.
 * Start, position, existence, orientation and stop all consult the same attached Bed, and once it
 * is removed the vanilla logic takes over again.
 */
package net.lanrazo.mixin;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.block.AbstractBedBlock;
import net.lanrazo.MicroBedSleep;
import net.lanrazo.MicroMachines;
import net.lanrazo.MicroMobMovement;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LivingEntity.class)
public abstract class MicroBedLivingMixin {
    /**
     * For a tiny entity, the sleeping size from vanilla is multiplied by the entity's own scale.
     * For example, a 0.2 by 0.2 box at scale 0.1 becomes 0.02 by 0.02, and eye height and
     * attachment points shrink by the same factor.
     */
    @Inject(method = "getDimensions", at = @At("RETURN"), cancellable = true)
    private void lanrazo$sleepingDimensions(Pose pose, CallbackInfoReturnable<EntityDimensions> ci) {
        LivingEntity e = (LivingEntity) (Object) this;
        if (pose == Pose.SLEEPING && MicroMobMovement.tiny(e)) {
            EntityDimensions d = ci.getReturnValue();
            float scale = e.getScale();
            ci.setReturnValue(new EntityDimensions(d.width() * scale, d.height() * scale,
                    d.eyeHeight() * scale, d.attachments().scale(scale, scale, scale), d.fixed()));
        }
    }

    @Inject(method = "startSleeping", at = @At("HEAD"), cancellable = true)
    private void lanrazo$start(BlockPos pos, CallbackInfoReturnable<Boolean> ci) {
        LivingEntity e = (LivingEntity) (Object) this;
        MicroBedSleep.Bed bed = e.getAttached(MicroBedSleep.ACTIVE);
        // With a micro bed attached, MicroBedSleep.start decides the result entirely and vanilla
        // start logic is skipped.
        if (bed != null) ci.setReturnValue(MicroBedSleep.start(e, bed));
    }

    @Inject(method = "setPosToBed(Lnet/minecraft/core/BlockPos;)Z", at = @At("HEAD"), cancellable = true)
    private void lanrazo$position(BlockPos pos, CallbackInfoReturnable<Boolean> ci) {
        LivingEntity e = (LivingEntity) (Object) this;
        MicroBedSleep.Bed bed = e.getAttached(MicroBedSleep.ACTIVE);
        if (bed != null) {
            // An invalid bed leaves the entity where it is and returns false, and vanilla
            // placement is skipped either way.
            boolean valid = MicroBedSleep.valid(e.level(), bed);
            if (valid) e.setPos(MicroBedSleep.position(e.level(), bed));
            ci.setReturnValue(valid);
        }
    }

    @Inject(method = "checkBedExists", at = @At("HEAD"), cancellable = true)
    private void lanrazo$exists(CallbackInfoReturnable<Boolean> ci) {
        LivingEntity e = (LivingEntity) (Object) this;
        MicroBedSleep.Bed bed = e.getAttached(MicroBedSleep.ACTIVE);
        if (bed != null) {
            // An entity that is no longer tiny counts as having no bed, even if the micro bed
            // itself is still valid.
            ci.setReturnValue(MicroMobMovement.tiny(e) && MicroBedSleep.valid(e.level(), bed));
        }
    }

    @Inject(method = "getBedOrientation", at = @At("HEAD"), cancellable = true)
    private void lanrazo$direction(CallbackInfoReturnable<Direction> ci) {
        LivingEntity e = (LivingEntity) (Object) this;
        MicroBedSleep.Bed bed = e.getAttached(MicroBedSleep.ACTIVE);
        // Facing comes from the micro bed's own block state at its cell; when valid fails, the
        // vanilla orientation is returned.
        if (MicroBedSleep.valid(e.level(), bed)) {
            ci.setReturnValue(MicroMachines.state(e.level(), bed.cell()).getValue(AbstractBedBlock.FACING));
        }
    }

    @Inject(method = "stopSleeping", at = @At("HEAD"), cancellable = true)
    private void lanrazo$stop(CallbackInfo ci) {
        LivingEntity e = (LivingEntity) (Object) this;
        MicroBedSleep.Bed bed = e.getAttached(MicroBedSleep.ACTIVE);
        if (bed != null) {
            MicroBedSleep.stop(e, bed);
            // Cancelling keeps vanilla stopSleeping from also running after MicroBedSleep.stop.
            ci.cancel();
        }
    }
}
