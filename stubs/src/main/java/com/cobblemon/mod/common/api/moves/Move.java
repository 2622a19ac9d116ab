// Stand-in for Cobblemon's move (a move a Pokémon knows).
package com.cobblemon.mod.common.api.moves;

import com.cobblemon.mod.common.api.types.ElementalType;

public final class Move {
    private final MoveTemplate template;

    Move(MoveTemplate template) {
        this.template = template;
    }

    public String getName() {
        return template.getName();
    }

    public ElementalType getType() {
        return template.getElementalType();
    }
}
