// Stand-in for DataFixerUpper's Either: a left or a right value.
package com.mojang.datafixers.util;

import java.util.function.Consumer;

public final class Either<L, R> {
    private final L left;
    private final R right;

    private Either(L left, R right) {
        this.left = left;
        this.right = right;
    }

    public static <L, R> Either<L, R> left(L value) {
        return new Either<>(value, null);
    }

    public static <L, R> Either<L, R> right(R value) {
        return new Either<>(null, value);
    }

    public Either<L, R> ifLeft(Consumer<? super L> action) {
        // A null left skips the action here; DataFixerUpper's Left still calls it.
        if (left != null) action.accept(left);
        return this;
    }

    public Either<L, R> ifRight(Consumer<? super R> action) {
        if (right != null) action.accept(right);
        return this;
    }
}
