// Stand-in for Minecraft's BeaconBlockEntity: the beacon's effect tiers.
package net.minecraft.world.level.block.entity;
import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
/**
 * Unlike Minecraft's, this class is no block entity: it extends nothing.
 */
public class BeaconBlockEntity {
	public static final List<List<Holder<MobEffect>>> BEACON_EFFECTS = List.of(List.<Holder<MobEffect>>of(MobEffects.SPEED, MobEffects.HASTE), List.<Holder<MobEffect>>of(MobEffects.RESISTANCE, MobEffects.JUMP_BOOST), List.<Holder<MobEffect>>of(MobEffects.STRENGTH), List.<Holder<MobEffect>>of(MobEffects.REGENERATION));
	public static boolean validateEffects(Holder<MobEffect> primary, Holder<MobEffect> secondary, int levels) {
		boolean primaryOk = false;
		for (int i = 0; i < Math.min(levels, 3); i++) primaryOk |= BEACON_EFFECTS.get(i).contains(primary);
		if (!primaryOk) return false;
		return secondary == null || levels >= 4 && (secondary.equals(primary) || secondary.equals(MobEffects.REGENERATION));
	}
}
