// Stand-in for Cobblemon's elemental type.
package com.cobblemon.mod.common.api.types;

import net.minecraft.class_2561;

public final class ElementalType {
    private final String name;

    ElementalType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public class_2561 getDisplayName() {
        // Literal; Cobblemon's type names are translatable text.
        return class_2561.method_43470(name.substring(0, 1).toUpperCase() + name.substring(1));
    }
}
