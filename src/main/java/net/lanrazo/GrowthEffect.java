/*
 * Instant beneficial effect that undoes shrinking. On a server player it calls
 * TinyProgression.grow, and on any other Mob it removes LanraZo.SHRINKING; other living entities
 * are unaffected.
 */
package net.lanrazo;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public final class GrowthEffect extends MobEffect {
	public GrowthEffect() {
		super(MobEffectCategory.BENEFICIAL, 0xD9A4F5);
	}

	@Override
	public boolean isInstantaneous() {
		return true;
	}

	@Override
	public void applyInstantaneousEffect(ServerLevel level, Entity source, Entity indirectSource, LivingEntity target, int amplifier, double health) {
		if (target instanceof ServerPlayer player) TinyProgression.grow(player);
		else if (target instanceof Mob mob) mob.removeEffect(LanraZo.SHRINKING);
	}

	/**
	 * Mirrors applyInstantaneousEffect, so an effect instance that starts on the target acts the
	 * same as an instant application.
	 */
	@Override
	public void onEffectStarted(LivingEntity target, int amplifier) {
		if (target instanceof ServerPlayer player) TinyProgression.grow(player);
		else if (target instanceof Mob mob) mob.removeEffect(LanraZo.SHRINKING);
	}
}
