// Stand-in for Minecraft's ParticleTypes: the vanilla particle types in use.
package net.minecraft.core.particles;
import com.mojang.serialization.MapCodec;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
public class ParticleTypes {
	public static final ParticleType<BlockParticleOption> BLOCK = Registry.register(BuiltInRegistries.PARTICLE_TYPE, Identifier.withDefaultNamespace("block"), new ParticleType<BlockParticleOption>(false) {
		@Override public MapCodec<BlockParticleOption> codec() { return BlockParticleOption.codec(this); }
		@Override public StreamCodec<? super RegistryFriendlyByteBuf, BlockParticleOption> streamCodec() { return BlockParticleOption.streamCodec(this); }
	});
}
