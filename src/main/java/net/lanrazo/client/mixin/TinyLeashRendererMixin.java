package net.lanrazo.client.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.minecraft.client.renderer.feature.LeashFeatureRenderer;
import net.lanrazo.client.MicroLeashes;

import org.spongepowered.asm.mixin.Mixin;

/** Passes a scaled copy of the leash submission to the renderer so the rope matches the size of tiny entities. */
@Mixin(LeashFeatureRenderer.class)
public abstract class TinyLeashRendererMixin {
    /**
     * The wrapped method still runs exactly once, only with the scaled copy of the submission.
     */
    @WrapMethod(method = "prepare")
    private void lanrazo$rope(LeashFeatureRenderer.Submit submit, Operation<Void> original) {
        original.call(MicroLeashes.scaled(submit));
    }
}
