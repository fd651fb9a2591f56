// Stand-in for Minecraft's MobEffects: the vanilla effects in use (beacon powers, jump boost).
package net.minecraft.world.effect;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
public class MobEffects {
	public static final Holder<MobEffect> SPEED = register("speed"), HASTE = register("haste"), STRENGTH = register("strength"), JUMP_BOOST = register("jump_boost"), REGENERATION = register("regeneration"), RESISTANCE = register("resistance");
	/**
	 * Every effect here gets colour 0 and no attribute modifiers, unlike Minecraft's own effects.
	 */
	private static Holder<MobEffect> register(String name) { return Registry.registerForHolder(BuiltInRegistries.MOB_EFFECT, Identifier.withDefaultNamespace(name), new MobEffect(MobEffectCategory.BENEFICIAL, 0)); }
}
