// Stand-in for DataFixerUpper's data result: a value, or an error message.
package com.mojang.serialization;

import java.util.Optional;

public final class DataResult<R> {
    private final R value;
    private final String error;

    private DataResult(R value, String error) {
        this.value = value;
        this.error = error;
    }

    public static <R> DataResult<R> success(R value) {
        return new DataResult<>(value, null);
    }

    public static <R> DataResult<R> error(String message) {
        return new DataResult<>(null, message);
    }

    public Optional<R> result() {
        return Optional.ofNullable(value);
    }

    /** The value, or throws with the error message. */
    public R getOrThrow() {
        if (error != null) throw new IllegalStateException(error);
        return value;
    }
}
