// Stand-in for Cobblemon's condition that names a registry tag.
package com.cobblemon.mod.common.api.conditional;

import net.minecraft.class_6862;
import net.minecraft.class_6880;

public final class RegistryLikeTagCondition<T> implements RegistryLikeCondition<T> {
    private final class_6862<T> tag;

    public RegistryLikeTagCondition(class_6862<T> tag) {
        this.tag = tag;
    }

    public class_6862<T> getTag() {
        return tag;
    }

    @Override
    public boolean fits(class_6880<T> entry) {
        return entry.method_40220(tag);
    }
}
