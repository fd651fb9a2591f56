// Stand-in for Minecraft's DamageSources: builds damage sources of the vanilla types from a registry lookup.
package net.minecraft.world.damagesource;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
public class DamageSources {
	private final HolderLookup.RegistryLookup<DamageType> types;
	public DamageSources(HolderLookup.Provider registries) { types = registries.lookupOrThrow(Registries.DAMAGE_TYPE); }
	/**
	 * Builds a new source per call, while Minecraft's class caches its fall and lava sources.
	 */
	private DamageSource source(ResourceKey<DamageType> key) { return new DamageSource(types.getOrThrow(key), null); }
	public DamageSource fall() { return source(DamageTypes.FALL); }
	public DamageSource lava() { return source(DamageTypes.LAVA); }
	public DamageSource playerAttack(net.minecraft.world.entity.player.Player player) { return new DamageSource(types.getOrThrow(DamageTypes.PLAYER_ATTACK), player); }
}
