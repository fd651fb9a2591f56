package net.lanrazo.client;

import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.feature.LeashFeatureRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.lanrazo.MicroMobMovement;

/** Scales the leash ropes of tiny entities: the scale is put on the leash states when they are extracted and applied to
 * the rope when it is prepared. */
public final class MicroLeashes {
    private MicroLeashes() {}

    /** Puts the entity's scale on each of its leash states; entities that are not tiny get 1, since states are reused. */
    public static void extract(Entity entity, EntityRenderState state) {
        if (state.leashStates == null) return;
        float scale = entity instanceof LivingEntity living && MicroMobMovement.tiny(living) ? living.getScale() : 1.0F;
        for (EntityRenderState.LeashState leash : state.leashStates) ((MicroLeashState) leash).lanrazo$scale(scale);
    }

    /** The submission with its rope width scaled by its leash state's factor, e.g. 0.025 * 0.25 = 0.00625. */
    public static LeashFeatureRenderer.Submit scaled(LeashFeatureRenderer.Submit submit) {
        float scale = ((MicroLeashState) submit.leash()).lanrazo$scale();
        return new LeashFeatureRenderer.Submit(submit.pose(), submit.leash(), submit.width() * scale);
    }
}
