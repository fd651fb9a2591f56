// Stand-in for Minecraft's TerrainParticle: a falling bit of a block's texture.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

public class TerrainParticle extends Particle {
	public final BlockState blockState;
	public final BlockPos pos;
	public TerrainParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd, BlockState state, BlockPos pos) { super(level, x, y, z, xd, yd, zd); blockState = state; this.pos = pos; gravity = 1.0F; quadSize /= 2; }
	public static class Provider implements ParticleProvider<BlockParticleOption> {
		public Particle createParticle(BlockParticleOption options, ClientLevel level, double x, double y, double z, double xd, double yd, double zd, RandomSource random) {
			// Only air yields no particle here; Minecraft also refuses moving pistons and blocks
			// that spawn no terrain particles.
			return options.getState().isAir() ? null : new TerrainParticle(level, x, y, z, xd, yd, zd, options.getState(), BlockPos.containing(x, y, z));
		}
	}
}
