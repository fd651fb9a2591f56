// Stand-in for Minecraft's ClientLevel: the client's copy of a level; its particles go to the particle engine.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level implements BlockAndTintGetter {
	private final RegistryAccess registryAccess = RegistryAccess.fromBuiltIn();
	public ClientLevel(ResourceKey<Level> dimension) { super(dimension, true); }
	@Override public RegistryAccess registryAccess() { return registryAccess; }
	/**
	 * Unlike Minecraft, skips the particles option and the camera-distance check, so every
	 * particle is created.
	 */
	@Override public void addParticle(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) { Minecraft.getInstance().particleEngine.createParticle(options, this, x, y, z, xd, yd, zd); }
}
