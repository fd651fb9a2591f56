/*
 * Calls MobBottles.tick for every mob once per tick, at the end of Mob.tick, so it sees the state
 * the mob's own tick logic left behind.
 */
package net.lanrazo.mixin;

import net.minecraft.world.entity.Mob;
import net.lanrazo.MobBottles;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Mob.class)
public abstract class MobShrinkingMixin {

    @Inject(method = "tick", at = @At("TAIL"))
    private void lanrazo$tiny(CallbackInfo info) {
        MobBottles.tick((Mob) (Object) this);
    }
}
