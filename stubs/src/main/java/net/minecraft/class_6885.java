// Stand-in for Minecraft's registry entry list: either a tag or a direct list of entries.
package net.minecraft;

import com.mojang.datafixers.util.Either;

import java.util.List;

public final class class_6885<T> {
    private final Either<class_6862<T>, List<class_6880<T>>> storage;

    class_6885(Either<class_6862<T>, List<class_6880<T>>> storage) {
        this.storage = storage;
    }

    public Either<class_6862<T>, List<class_6880<T>>> method_40248() {
        return storage;
    }
}
