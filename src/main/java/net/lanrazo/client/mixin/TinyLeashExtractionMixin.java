package net.lanrazo.client.mixin;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.lanrazo.MicroItems;
import net.lanrazo.client.MicroDropRenderState;
import net.lanrazo.client.MicroLeashes;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Fills in the leash scale, and the micro flag of a dropped item, on the render state once the entity's state has been
 * extracted. */
@Mixin(EntityRenderer.class)
public abstract class TinyLeashExtractionMixin {
    /**
     * At TAIL the entity's render state, leash state included, is already extracted, so the scale
     * is added afterwards.
     */
    @Inject(method = "extractRenderState", at = @At("TAIL"))
    private void lanrazo$leash(Entity entity, EntityRenderState state, float partial, CallbackInfo ci) {
        MicroLeashes.extract(entity, state);
        if (state instanceof MicroDropRenderState drop && entity instanceof ItemEntity item) drop.lanrazo$setMicro(MicroItems.isMicro(item.getItem()));
    }
}
