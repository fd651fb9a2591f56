// Stand-in for Minecraft's ByteBufCodecs: stream codecs for basic values and for values with a Codec.
package net.minecraft.network.codec;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DynamicOps;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.function.Function;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.RegistryOps;

public interface ByteBufCodecs {
	StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);
	StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of((b, v) -> {
		int n = v;
		while ((n & ~0x7F) != 0) { b.writeByte(n & 0x7F | 0x80); n >>>= 7; }
		b.writeByte(n);
	}, b -> {
		int n = 0, shift = 0; byte x;
		do { x = b.readByte(); n |= (x & 0x7F) << shift; shift += 7; if (shift > 35) throw new IllegalStateException("VarInt too big"); } while ((x & 0x80) != 0);
		return n;
	});
	/**
	 * Writes strings of any length, where Minecraft's STRING_UTF8 rejects those over 32767
	 * characters.
	 */
	StreamCodec<ByteBuf, String> STRING_UTF8 = StreamCodec.of((b, v) -> { byte[] s = v.getBytes(StandardCharsets.UTF_8); VAR_INT.encode(b, s.length); b.writeBytes(s); },
			b -> { byte[] s = new byte[VAR_INT.decode(b)]; b.readBytes(s); return new String(s, StandardCharsets.UTF_8); });
	private static <B extends ByteBuf, T> StreamCodec<B, T> fromCodec(Codec<T> codec, Function<B, DynamicOps<Tag>> ops) {
		return StreamCodec.of((b, v) -> {
			try { NbtIo.writeAnyTag(codec.encodeStart(ops.apply(b), v).getOrThrow(), new ByteBufOutputStream(b)); } catch (IOException e) { throw new UncheckedIOException(e); }
		}, b -> {
			// Reads the tag with no size limit, while Minecraft bounds codec-based tag reads with
			// an NBT size accounter.
			try { return codec.parse(ops.apply(b), NbtIo.readAnyTag(new ByteBufInputStream(b))).getOrThrow(); } catch (IOException e) { throw new UncheckedIOException(e); }
		});
	}
	static <T> StreamCodec<ByteBuf, T> fromCodec(Codec<T> codec) { return fromCodec(codec, b -> NbtOps.INSTANCE); }
	static <T> StreamCodec<RegistryFriendlyByteBuf, T> fromCodecWithRegistries(Codec<T> codec) { return fromCodec(codec, b -> RegistryOps.create(NbtOps.INSTANCE, b.registryAccess())); }
}
