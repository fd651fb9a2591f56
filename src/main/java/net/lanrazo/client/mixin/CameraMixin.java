package net.lanrazo.client.mixin;

import net.minecraft.client.Camera;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.lanrazo.MicroMobMovement;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

/** Scales the camera's 0.15 sleeping lift by the entity's scale for tiny mobs, and shrinks the 0.05 near plane for any
 * living entity smaller than normal size. */
@Mixin(Camera.class)
public abstract class CameraMixin {
    @Shadow private Entity entity;

    @ModifyConstant(method = "alignWithEntity", constant = @Constant(floatValue = 0.15F))
    private float lanrazo$sleepLift(float vanilla) {
        // Only mobs that count as tiny get a lift scaled to their size, e.g. 0.15 * 0.25 = 0.0375.
        return entity instanceof LivingEntity living && MicroMobMovement.tiny(living) ? vanilla * living.getScale() : vanilla;
    }

    /**
     * require = 2 makes the mixin fail unless both methods match; min(1, scale) only shrinks the
     * plane, e.g. 0.05 * 0.1 = 0.005.
     */
    @ModifyConstant(method = {"update", "createProjectionMatrixForCulling"}, constant = @Constant(floatValue = 0.05F), require = 2)
    private float lanrazo$nearPlane(float vanilla) {
        return entity instanceof LivingEntity living ? vanilla * Math.min(1, living.getScale()) : vanilla;
    }
}
