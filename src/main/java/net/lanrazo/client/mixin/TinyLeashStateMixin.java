/*
 * Adds a scale value to each leash render state, read and written through the two MicroLeashState
 * methods.
 */
package net.lanrazo.client.mixin;

import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.lanrazo.client.MicroLeashState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

@Mixin(EntityRenderState.LeashState.class)
public abstract class TinyLeashStateMixin implements MicroLeashState {
    /**
     * Defaults to 1, the neutral factor, when nothing has been written.
     */
    @Unique
    private float lanrazo$leashScale = 1f;

    @Override
    public float lanrazo$scale() {
        return lanrazo$leashScale;
    }

    @Override
    public void lanrazo$scale(float value) {
        lanrazo$leashScale = value;
    }
}
