// Stand-in for Fabric's ParticleFactoryRegistry: the client particle provider of each particle type.
package net.fabricmc.fabric.api.client.particle.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;

public final class ParticleFactoryRegistry {
	private static final ParticleFactoryRegistry INSTANCE = new ParticleFactoryRegistry();
	public final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
	public static ParticleFactoryRegistry getInstance() { return INSTANCE; }
	/**
	 * Only stores the provider here; Fabric hands it to the particle engine.
	 */
	public <T extends ParticleOptions> void register(ParticleType<T> type, ParticleProvider<T> provider) { providers.put(type, provider); }
}
