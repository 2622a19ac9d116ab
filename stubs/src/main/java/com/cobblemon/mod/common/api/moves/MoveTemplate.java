// Stand-in for Cobblemon's move template: a move's name and type.
package com.cobblemon.mod.common.api.moves;

import com.cobblemon.mod.common.api.types.ElementalType;

import net.minecraft.class_2561;

public final class MoveTemplate {
    private final String name;
    private final ElementalType elementalType;

    public MoveTemplate(String name, ElementalType elementalType) {
        this.name = name;
        this.elementalType = elementalType;
    }

    public String getName() {
        return name;
    }

    /**
     * Title-cases underscore-split words, so "quick_attack" gives "Quick Attack"; Cobblemon gives
     * a translated name instead.
     */
    public class_2561 getDisplayName() {
        StringBuilder sb = new StringBuilder();
        for (String w : name.split("_")) sb.append(sb.length() == 0 ? "" : " ").append(w.substring(0, 1).toUpperCase()).append(w.substring(1));
        return class_2561.method_43470(sb.toString());
    }

    public ElementalType getElementalType() {
        return elementalType;
    }

    public Move create() {
        return new Move(this);
    }
}
