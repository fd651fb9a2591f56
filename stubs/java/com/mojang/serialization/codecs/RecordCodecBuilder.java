// Stand-in for DataFixerUpper's RecordCodecBuilder: builds a record codec from field codecs and a constructor.
package com.mojang.serialization.codecs;

import com.mojang.datafixers.util.Function3;
import com.mojang.datafixers.util.Function5;
import com.mojang.datafixers.util.Function6;
import com.mojang.datafixers.util.Function7;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import java.util.function.BiFunction;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> {
	public final Function<O, F> getter;
	public final MapCodec<F> codec;
	public RecordCodecBuilder(Function<O, F> getter, MapCodec<F> codec) { this.getter = getter; this.codec = codec; }
	/**
	 * There is no counterpart here to the library's RecordCodecBuilder.mapCodec, which returns the
	 * MapCodec itself.
	 */
	public static <O> Codec<O> create(Function<Instance<O>, RecordCodecBuilder<O, O>> builder) { return builder.apply(new Instance<>()).codec.codec(); }
	@SuppressWarnings("unchecked") private static <O> RecordCodecBuilder<O, O> build(Function<Object[], O> ctor, RecordCodecBuilder<O, ?>... fields) {
		return new RecordCodecBuilder<>(o -> o, new MapCodec<>((o, ops, m) -> {
			for (RecordCodecBuilder<O, ?> f : fields) { DataResult<?> r = ((RecordCodecBuilder<O, Object>)f).codec.enc.encode(f.getter.apply(o), ops, m); if (r.isError()) return r; }
			return DataResult.success(m);
		}, (ops, m) -> {
			Object[] args = new Object[fields.length];
			for (int i = 0; i < args.length; i++) { DataResult<?> r = fields[i].codec.dec.decode(ops, m); if (r.isError()) return r.map(x -> null); args[i] = r.getOrThrow(); }
			return DataResult.success(ctor.apply(args));
		}));
	}
	/**
	 * Only group overloads for 2, 3, 5, 6 and 7 fields exist here; the library's Instance offers
	 * every count from 1 to 16.
	 */
	public static final class Instance<O> {
		public <F1, F2> P2<O, F1, F2> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2) { return new P2<>(f1, f2); }
		public <F1, F2, F3> P3<O, F1, F2, F3> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3) { return new P3<>(f1, f2, f3); }
		public <F1, F2, F3, F4, F5> P5<O, F1, F2, F3, F4, F5> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5) { return new P5<>(f1, f2, f3, f4, f5); }
		public <F1, F2, F3, F4, F5, F6> P6<O, F1, F2, F3, F4, F5, F6> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5, RecordCodecBuilder<O, F6> f6) { return new P6<>(f1, f2, f3, f4, f5, f6); }
		public <F1, F2, F3, F4, F5, F6, F7> P7<O, F1, F2, F3, F4, F5, F6, F7> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5, RecordCodecBuilder<O, F6> f6, RecordCodecBuilder<O, F7> f7) { return new P7<>(f1, f2, f3, f4, f5, f6, f7); }
	}
	public record P2<O, F1, F2>(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2) {
		public RecordCodecBuilder<O, O> apply(Instance<O> instance, BiFunction<F1, F2, O> ctor) { return build(a -> ctor.apply((F1)a[0], (F2)a[1]), f1, f2); }
	}
	public record P3<O, F1, F2, F3>(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3) {
		public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function3<F1, F2, F3, O> ctor) { return build(a -> ctor.apply((F1)a[0], (F2)a[1], (F3)a[2]), f1, f2, f3); }
	}
	public record P5<O, F1, F2, F3, F4, F5>(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5) {
		public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function5<F1, F2, F3, F4, F5, O> ctor) { return build(a -> ctor.apply((F1)a[0], (F2)a[1], (F3)a[2], (F4)a[3], (F5)a[4]), f1, f2, f3, f4, f5); }
	}
	public record P6<O, F1, F2, F3, F4, F5, F6>(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5, RecordCodecBuilder<O, F6> f6) {
		public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function6<F1, F2, F3, F4, F5, F6, O> ctor) { return build(a -> ctor.apply((F1)a[0], (F2)a[1], (F3)a[2], (F4)a[3], (F5)a[4], (F6)a[5]), f1, f2, f3, f4, f5, f6); }
	}
	public record P7<O, F1, F2, F3, F4, F5, F6, F7>(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5, RecordCodecBuilder<O, F6> f6, RecordCodecBuilder<O, F7> f7) {
		public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function7<F1, F2, F3, F4, F5, F6, F7, O> ctor) { return build(a -> ctor.apply((F1)a[0], (F2)a[1], (F3)a[2], (F4)a[3], (F5)a[4], (F6)a[5], (F7)a[6]), f1, f2, f3, f4, f5, f6, f7); }
	}
}
