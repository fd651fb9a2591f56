/*
 * Routes the shrinking effect on the ender dragon and wither around the normal effect path. It
 * merges the new effect with any shrinking instance already present, then rescales the boss
 * through MobBottles.scale.
 */
package net.lanrazo.mixin;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.lanrazo.MobBottles;
import net.lanrazo.LanraZo;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Lets bosses receive the shrinking effect and rescales them when it is applied. */
@Mixin({EnderDragon.class, WitherBoss.class})
public abstract class BossShrinkingEffectMixin {
    @Inject(method = "addEffect", at = @At("HEAD"), cancellable = true)
    private void lanrazo$shrinking(MobEffectInstance effect, Entity source,
            CallbackInfoReturnable<Boolean> result) {
        // Any other effect falls through to the vanilla addEffect unchanged.
        if (!effect.is(LanraZo.SHRINKING)) {
            return;
        }
        Mob mob = (Mob) (Object) this;
        MobEffectInstance previous = mob.getEffect(LanraZo.SHRINKING);
        // The existing instance is copied before update, so the stored effect is left alone when
        // the merge reports no change.
        MobEffectInstance applied = previous == null ? new MobEffectInstance(effect)
                : new MobEffectInstance(previous);
        boolean changed = previous == null || applied.update(effect);
        if (changed) mob.forceAddEffect(applied, source);
        // Rescaling runs even when the effect was unchanged.
        MobBottles.scale(mob, true);
        // Setting the return value cancels the original addEffect, so vanilla never handles a
        // shrinking effect on these bosses.
        result.setReturnValue(changed);
    }
}
