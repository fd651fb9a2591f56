// Stand-in for Minecraft's BlockParticleOption: a particle showing a block state.
package net.minecraft.core.particles;
import com.mojang.serialization.MapCodec;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.level.block.state.BlockState;
public class BlockParticleOption implements ParticleOptions {
	private final ParticleType<BlockParticleOption> type; private final BlockState state;
	public BlockParticleOption(ParticleType<BlockParticleOption> type, BlockState state) { this.type = type; this.state = state; }
	public static MapCodec<BlockParticleOption> codec(ParticleType<BlockParticleOption> type) { return BlockState.CODEC.fieldOf("block_state").xmap(s -> new BlockParticleOption(type, s), BlockParticleOption::getState); }
	/**
	 * Sends the state through its save codec rather than as a numeric block state id as the game
	 * does, so the bytes differ from the game's.
	 */
	public static StreamCodec<? super RegistryFriendlyByteBuf, BlockParticleOption> streamCodec(ParticleType<BlockParticleOption> type) { return ByteBufCodecs.fromCodecWithRegistries(BlockState.CODEC).map(s -> new BlockParticleOption(type, s), BlockParticleOption::getState); }
	@Override public ParticleType<BlockParticleOption> getType() { return type; }
	public BlockState getState() { return state; }
}
