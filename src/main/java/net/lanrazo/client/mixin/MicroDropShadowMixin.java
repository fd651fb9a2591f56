/*
 * Reads the micro flag that TinyLeashExtractionMixin stores on item render states and divides the
 * shadow radius the method has already computed.
 */
package net.lanrazo.client.mixin;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.lanrazo.client.MicroDropRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Shrinks the shadow of dropped micro items to 1/16 of its normal radius. */
@Mixin(EntityRenderer.class)
public abstract class MicroDropShadowMixin {
    @Inject(method = "getShadowRadius", at = @At("RETURN"), cancellable = true)
    private void lanrazo$shadow(EntityRenderState state, CallbackInfoReturnable<Float> cir) {
        // Dividing at RETURN keeps the radius worked out by the method, so 0.15 becomes about
        // 0.0094; states that are not MicroDropRenderState keep theirs.
        if (state instanceof MicroDropRenderState micro && micro.lanrazo$isMicro()) cir.setReturnValue(cir.getReturnValueF() / 16);
    }
}
