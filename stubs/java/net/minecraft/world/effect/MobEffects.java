// Stand-in for Minecraft's MobEffects: the vanilla effects in use (beacon powers, jump boost).
package net.minecraft.world.effect;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
public class MobEffects {
	public static final Holder<MobEffect> SPEED = register("speed", MobEffectCategory.BENEFICIAL, 0x33EBFF), HASTE = register("haste", MobEffectCategory.BENEFICIAL, 0xD9C043),
		STRENGTH = register("strength", MobEffectCategory.BENEFICIAL, 0xFFC700), JUMP_BOOST = register("jump_boost", MobEffectCategory.BENEFICIAL, 0xFDFF84),
		REGENERATION = register("regeneration", MobEffectCategory.BENEFICIAL, 0xCD5CAB), RESISTANCE = register("resistance", MobEffectCategory.BENEFICIAL, 0x9146F0);
	private static Holder<MobEffect> register(String name, MobEffectCategory category, int color) { return Registry.registerForHolder(BuiltInRegistries.MOB_EFFECT, Identifier.withDefaultNamespace(name), new MobEffect(category, color)); }
}
