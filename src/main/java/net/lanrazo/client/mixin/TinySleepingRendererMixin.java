/*
 * Scales each 0.1 float constant in the living-entity renderer's submit method by the render
 * state's scale, but only for sleeping entities.
 */
package net.lanrazo.client.mixin;

import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.world.entity.Pose;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

@Mixin(LivingEntityRenderer.class)
public abstract class TinySleepingRendererMixin {
    @ModifyConstant(method = "submit", constant = @Constant(floatValue = 0.1f))
    private float lanrazo$sleepOffset(float value, LivingEntityRenderState state) {
        // A sleeping state at scale 0.0625 gets 0.00625; any other pose keeps 0.1.
        return state.hasPose(Pose.SLEEPING) ? value * state.scale : value;
    }
}
