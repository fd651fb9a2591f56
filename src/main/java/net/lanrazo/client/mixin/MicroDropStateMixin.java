/*
 * Adds a micro flag to item entity render states, which TinyLeashExtractionMixin sets during
 * extraction and MicroDropShadowMixin reads.
 */
package net.lanrazo.client.mixin;

import net.minecraft.client.renderer.entity.state.ItemEntityRenderState;
import net.lanrazo.client.MicroDropRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

@Mixin(ItemEntityRenderState.class)
public abstract class MicroDropStateMixin implements MicroDropRenderState {
    /**
     * Starts false, so an unflagged state keeps its normal shadow.
     */
    @Unique
    private boolean lanrazo$micro;

    @Override
    public boolean lanrazo$isMicro() {
        return lanrazo$micro;
    }

    @Override
    public void lanrazo$setMicro(boolean micro) {
        lanrazo$micro = micro;
    }
}
