// Stand-in for Cobblemon's registry-like condition: an id or a tag a registry entry can fit.
package com.cobblemon.mod.common.api.conditional;

import net.minecraft.class_6880;

public interface RegistryLikeCondition<T> {
    boolean fits(class_6880<T> entry);
}
