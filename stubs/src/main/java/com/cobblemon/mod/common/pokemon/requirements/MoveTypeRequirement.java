// Stand-in for Cobblemon's requirement to know a move of a type.
package com.cobblemon.mod.common.pokemon.requirements;

import com.cobblemon.mod.common.api.pokemon.requirement.Requirement;
import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.pokemon.Pokemon;

public final class MoveTypeRequirement implements Requirement {
    private ElementalType type;

    public ElementalType getType() {
        return type;
    }

    @Override
    public boolean check(Pokemon pokemon) {
        return pokemon.getMoveSet().getMoves().stream().anyMatch(m -> m.getType() == type);
    }
}
