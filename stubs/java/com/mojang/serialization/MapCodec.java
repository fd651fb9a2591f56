// Stand-in for DataFixerUpper's MapCodec: encodes a value as entries of a map, e.g. one field of a record.
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * Unlike the library's MapCodec, which encodes through a RecordBuilder, this stub writes fields
 * into a plain string-keyed map.
 */
public class MapCodec<A> {
	public interface Enc<A> { DataResult<?> encode(A value, DynamicOps<Object> ops, Map<String, Object> out); }
	public interface Dec<A> { DataResult<A> decode(DynamicOps<Object> ops, Map<String, Object> in); }
	public final Enc<A> enc;
	public final Dec<A> dec;
	public MapCodec(Enc<A> enc, Dec<A> dec) { this.enc = enc; this.dec = dec; }
	public Codec<A> codec() {
		return Codec.of((o, v) -> { Map<String, Object> m = new LinkedHashMap<>(); return enc.encode(v, o, m).map(x -> o.createMap(m)); },
				(o, t) -> o.getMap(t).flatMap(m -> dec.decode(o, m)));
	}
	public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) { return new RecordCodecBuilder<>(getter, this); }
	public <S> MapCodec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
		return new MapCodec<>((v, o, m) -> enc.encode(from.apply(v), o, m), (o, m) -> dec.decode(o, m).map(to));
	}
}
