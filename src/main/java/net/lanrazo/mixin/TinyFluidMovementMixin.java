/*
 * Divides fluid-movement literals by 16 for entities that MicroMobMovement.tiny accepts. This
 * covers swim acceleration in water and lava, paddling up and down, climbing out of water, jumping
 * out of fluid and the thresholds in fluid-falling adjustment. Every double handler routes through
 * lanrazo$distance, so the size check and divisor live in one place.
 */
package net.lanrazo.mixin;

import net.minecraft.world.entity.LivingEntity;
import net.lanrazo.MicroMobMovement;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

@Mixin(LivingEntity.class)
public abstract class TinyFluidMovementMixin {

    @ModifyConstant(method = {"travelInWater", "travelInLava"}, constant = @Constant(floatValue = 0.02F))
    private float lanrazo$fluidAcceleration(float value) {
        // An acceleration of 0.02 becomes 0.00125 for a tiny entity.
        return MicroMobMovement.tiny((LivingEntity) (Object) this) ? value / 16.0F : value;
    }

    /**
     * The literal in bytecode is 0.04F widened to double, so the match must use that float value
     * rather than an exact 0.04.
     */
    @ModifyConstant(method = {"jumpInLiquid", "floatInLiquidWhileRidden"}, constant = @Constant(doubleValue = 0.04F))
    private double lanrazo$paddleUp(double value) {
        return lanrazo$distance(value);
    }

    @ModifyConstant(method = "goDownInWater", constant = @Constant(doubleValue = -0.04F))
    private double lanrazo$paddleDown(double value) {
        return lanrazo$distance(value);
    }

    @ModifyConstant(method = "travelInWater", constant = @Constant(doubleValue = 0.2))
    private double lanrazo$waterClimb(double value) {
        return lanrazo$distance(value);
    }

    /**
     * These long decimals are 0.6F and 0.3F widened to double; they become about 0.0375 and
     * 0.01875.
     */
    @ModifyConstant(method = "jumpOutOfFluid", constant = {
            @Constant(doubleValue = 0.6000000238418579),
            @Constant(doubleValue = 0.30000001192092896)})
    private double lanrazo$waterExit(double value) {
        return lanrazo$distance(value);
    }

    /**
     * The thresholds are scaled along with the velocities they are compared against, so 0.005
     * becomes 0.0003125 and ±0.003 becomes ±0.0001875.
     */
    @ModifyConstant(method = "getFluidFallingAdjustedMovement", constant = {
            @Constant(doubleValue = 0.005),
            @Constant(doubleValue = 0.003),
            @Constant(doubleValue = -0.003)})
    private double lanrazo$fluidThreshold(double value) {
        return lanrazo$distance(value);
    }

    /**
     * The check reads the entity on each call, so a size change takes effect on the next movement
     * tick.
     */
    private double lanrazo$distance(double value) {
        return MicroMobMovement.tiny((LivingEntity) (Object) this) ? value / 16.0 : value;
    }
}
