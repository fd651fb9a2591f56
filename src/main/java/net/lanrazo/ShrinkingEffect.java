/*
 * A beneficial status effect whose start hands server players to Shrinking.start and shrinks other
 * mobs through MobBottles.scale. Growing back is handled by the tick methods, not here.
 */
package net.lanrazo;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public final class ShrinkingEffect extends MobEffect {
    public ShrinkingEffect() {
        super(MobEffectCategory.BENEFICIAL, 0x67D9C4);
    }

    @Override
    public void onEffectStarted(LivingEntity entity, int amplifier) {
        if (entity instanceof ServerPlayer player) {
            Shrinking.start(player);
        } else if (entity instanceof Mob mob) {
            MobBottles.scale(mob, true);
        }
    }
}
