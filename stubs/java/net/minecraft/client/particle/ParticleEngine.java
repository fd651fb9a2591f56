// Stand-in for Minecraft's ParticleEngine: the client's live particles, made by the provider registered for their type.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import net.fabricmc.fabric.api.client.particle.v1.ParticleFactoryRegistry;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.ParticleTypes;

public class ParticleEngine {
	/**
	 * Only block particles have a built-in provider here; Minecraft registers one for every
	 * vanilla particle type.
	 */
	private final Map<ParticleType<?>, ParticleProvider<?>> providers = Map.of(ParticleTypes.BLOCK, new TerrainParticle.Provider());
	public final List<Particle> particles = new ArrayList<>();
	public void add(Particle particle) { particles.add(particle); }
	@SuppressWarnings("unchecked")
	public <T extends ParticleOptions> Particle createParticle(T options, ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
		ParticleProvider<T> provider = (ParticleProvider<T>) ParticleFactoryRegistry.getInstance().providers.getOrDefault(options.getType(), providers.get(options.getType()));
		Particle particle = provider == null ? null : provider.createParticle(options, level, x, y, z, xd, yd, zd, level.getRandom());
		if (particle != null) add(particle);
		return particle;
	}
	public void tick() { particles.forEach(Particle::tick); particles.removeIf(p -> !p.isAlive()); }
}
