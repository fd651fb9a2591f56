// Stand-in for DataFixerUpper's Either: a left or a right value.
package com.mojang.datafixers.util;

import java.util.function.Consumer;

/**
 * Unlike the library, this stub offers only ifLeft.
 */
public final class Either<L, R> {
	private final L left;
	private final R right;
	private final boolean isLeft;
	private Either(L left, R right, boolean isLeft) { this.left = left; this.right = right; this.isLeft = isLeft; }
	public static <L, R> Either<L, R> left(L value) { return new Either<>(value, null, true); }
	public static <L, R> Either<L, R> right(R value) { return new Either<>(null, value, false); }
	public Either<L, R> ifLeft(Consumer<? super L> action) { if (isLeft) action.accept(left); return this; }
}
