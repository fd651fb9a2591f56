// Stand-in for DataFixerUpper's Codec: encodes a value to, and decodes it from, any DynamicOps format.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;

/**
 * Unlike DataFixerUpper's Codec, which extends Encoder and Decoder, this stub declares encodeStart
 * and parse directly.
 */
public interface Codec<A> {
	<T> DataResult<T> encodeStart(DynamicOps<T> ops, A value);
	<T> DataResult<A> parse(DynamicOps<T> ops, T input);
	interface Enc<A> { DataResult<Object> encode(DynamicOps<Object> ops, A value); }
	interface Dec<A> { DataResult<A> decode(DynamicOps<Object> ops, Object input); }
	@SuppressWarnings("unchecked") static <A> Codec<A> of(Enc<A> enc, Dec<A> dec) {
		return new Codec<>() {
			public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value) { return (DataResult<T>)enc.encode((DynamicOps<Object>)ops, value); }
			public <T> DataResult<A> parse(DynamicOps<T> ops, T input) { return dec.decode((DynamicOps<Object>)ops, input); }
		};
	}
	Codec<Boolean> BOOL = of((o, v) -> DataResult.success(o.createBoolean(v)), DynamicOps::getBooleanValue);
	Codec<Integer> INT = of((o, v) -> DataResult.success(o.createInt(v)), (o, t) -> o.getNumberValue(t).map(Number::intValue));
	Codec<Float> FLOAT = of((o, v) -> DataResult.success(o.createFloat(v)), (o, t) -> o.getNumberValue(t).map(Number::floatValue));
	Codec<Double> DOUBLE = of((o, v) -> DataResult.success(o.createDouble(v)), (o, t) -> o.getNumberValue(t).map(Number::doubleValue));
	Codec<String> STRING = of((o, v) -> DataResult.success(o.createString(v)), DynamicOps::getStringValue);
	static Codec<Integer> intRange(int min, int max) {
		Function<Integer, DataResult<Integer>> check = v -> v >= min && v <= max ? DataResult.success(v) : DataResult.error(() -> "Value " + v + " outside of range [" + min + ":" + max + "]");
		return INT.flatXmap(check, check);
	}
	default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
		return of((o, v) -> encodeStart(o, from.apply(v)), (o, t) -> parse(o, t).map(to));
	}
	default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends A> from) {
		return of((o, v) -> encodeStart(o, from.apply(v)), (o, t) -> parse(o, t).flatMap(a -> to.apply(a).map(s -> (S)s)));
	}
	default <S> Codec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends DataResult<? extends A>> from) {
		return of((o, v) -> from.apply(v).flatMap(a -> encodeStart(o, (A)a)), (o, t) -> parse(o, t).flatMap(a -> to.apply(a).map(s -> (S)s)));
	}
	default Codec<List<A>> listOf() { return listOf(0, Integer.MAX_VALUE); }
	default Codec<List<A>> listOf(int min, int max) {
		Function<Integer, String> bad = n -> "List size " + n + " outside of range [" + min + ":" + max + "]";
		return of((o, list) -> {
			if (list.size() < min || list.size() > max) return DataResult.error(() -> bad.apply(list.size()));
			List<Object> out = new ArrayList<>();
			for (A a : list) { DataResult<Object> r = encodeStart(o, a); if (r.isError()) return r; out.add(r.getOrThrow()); }
			return DataResult.success(o.createList(out.stream()));
		}, (o, t) -> o.getStream(t).flatMap(s -> {
			List<Object> in = s.toList();
			if (in.size() < min || in.size() > max) return DataResult.error(() -> bad.apply(in.size()));
			List<A> out = new ArrayList<>();
			for (Object e : in) { DataResult<A> r = parse(o, e); if (r.isError()) return r.map(x -> null); out.add(r.getOrThrow()); }
			return DataResult.success(List.copyOf(out));
		}));
	}
	default MapCodec<A> fieldOf(String name) {
		return new MapCodec<>((v, o, m) -> encodeStart(o, v).map(t -> m.put(name, t)),
				(o, m) -> m.containsKey(name) ? parse(o, m.get(name)) : DataResult.error(() -> "No key " + name + " in " + m));
	}
	default MapCodec<Optional<A>> optionalFieldOf(String name) {
		return new MapCodec<>((v, o, m) -> v.isEmpty() ? DataResult.success(m) : encodeStart(o, v.get()).map(t -> m.put(name, t)),
				(o, m) -> m.containsKey(name) ? parse(o, m.get(name)).map(Optional::of) : DataResult.success(Optional.empty()));
	}
	default MapCodec<A> optionalFieldOf(String name, A fallback) {
		return optionalFieldOf(name).xmap(v -> v.orElse(fallback), v -> v.equals(fallback) ? Optional.empty() : Optional.of(v));
	}
}
