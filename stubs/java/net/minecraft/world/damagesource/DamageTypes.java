// Stand-in for Minecraft's DamageTypes: keys of the vanilla damage types the stand-in uses (their values are data files).
package net.minecraft.world.damagesource;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
public class DamageTypes {
	public static final ResourceKey<DamageType> FALL = key("fall"), LAVA = key("lava"), PLAYER_ATTACK = key("player_attack");
	private static ResourceKey<DamageType> key(String name) { return ResourceKey.create(Registries.DAMAGE_TYPE, Identifier.withDefaultNamespace(name)); }
}
