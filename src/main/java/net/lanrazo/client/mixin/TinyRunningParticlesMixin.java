/*
 * Hands each sprint-particle call to TinyRunningParticle.spawn first and cancels the vanilla
 * particle when it returns true, as it does for shrunk players and mobs.
 */
package net.lanrazo.client.mixin;

import net.minecraft.world.entity.Entity;
import net.lanrazo.client.TinyRunningParticle;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Entity.class)
public abstract class TinyRunningParticlesMixin {
    @Inject(method = "spawnSprintParticle", at = @At("HEAD"), cancellable = true)
    private void lanrazo$tinyDust(CallbackInfo ci) {
        // The double cast lets the mixin refer to itself as the target Entity.
        if (TinyRunningParticle.spawn((Entity) (Object) this)) ci.cancel();
    }
}
