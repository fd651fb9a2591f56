// Stand-in for Minecraft's DataComponentType: the type of one data component, with its save codec.
package net.minecraft.core.component;
import com.mojang.serialization.Codec;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
public class DataComponentType<T> {
	private final Codec<T> codec;
	private DataComponentType(Codec<T> codec) { this.codec = codec; }
	public static <T> Builder<T> builder() { return new Builder<>(); }
	public Codec<T> codec() { return codec; }
	public boolean isTransient() { return codec == null; }
	public static class Builder<T> {
		private Codec<T> codec;
		public Builder<T> persistent(Codec<T> codec) { this.codec = codec; return this; }
		/**
		 * The stream codec is dropped in this stub, while the game's builder keeps it for syncing
		 * the component over the network.
		 */
		public Builder<T> networkSynchronized(StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec) { return this; }
		public DataComponentType<T> build() { return new DataComponentType<>(codec); }
	}
}
