// Stand-in for Cobblemon's condition that names one registry id.
package com.cobblemon.mod.common.api.conditional;

import net.minecraft.class_2960;
import net.minecraft.class_6880;

public final class RegistryLikeIdentifierCondition<T> implements RegistryLikeCondition<T> {
    private final class_2960 identifier;

    public RegistryLikeIdentifierCondition(class_2960 identifier) {
        this.identifier = identifier;
    }

    public class_2960 getIdentifier() {
        return identifier;
    }

    @Override
    public boolean fits(class_6880<T> entry) {
        return entry.method_40226(identifier);
    }
}
