// Stand-in for DataFixerUpper's DataResult: a value or an error message.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

public final class DataResult<R> {
	private final R value;
	private final Supplier<String> error;
	private DataResult(R value, Supplier<String> error) { this.value = value; this.error = error; }
	public static <R> DataResult<R> success(R value) { return new DataResult<>(value, null); }
	public static <R> DataResult<R> error(Supplier<String> message) { return new DataResult<>(null, message); }
	public boolean isSuccess() { return error == null; }
	public boolean isError() { return error != null; }
	public Optional<R> result() { return isSuccess() ? Optional.ofNullable(value) : Optional.empty(); }
	/**
	 * Errors here hold no partial value, so this returns empty on error; the library's returns the
	 * partial result when there is one.
	 */
	public Optional<R> resultOrPartial(Consumer<String> onError) { if (isError()) onError.accept(error.get()); return result(); }
	public R getOrThrow() { if (isError()) throw new IllegalStateException(error.get()); return value; }
	@SuppressWarnings("unchecked") public <U> DataResult<U> map(Function<? super R, ? extends U> f) { return isSuccess() ? success(f.apply(value)) : (DataResult<U>)this; }
	@SuppressWarnings("unchecked") public <U> DataResult<U> flatMap(Function<? super R, ? extends DataResult<U>> f) { return isSuccess() ? f.apply(value) : (DataResult<U>)this; }
}
