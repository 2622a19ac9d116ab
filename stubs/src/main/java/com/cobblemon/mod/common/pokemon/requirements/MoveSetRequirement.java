// Stand-in for Cobblemon's requirement to know a move.
package com.cobblemon.mod.common.pokemon.requirements;

import com.cobblemon.mod.common.api.moves.MoveTemplate;
import com.cobblemon.mod.common.api.pokemon.requirement.Requirement;
import com.cobblemon.mod.common.pokemon.Pokemon;

public final class MoveSetRequirement implements Requirement {
    private MoveTemplate move;

    public MoveTemplate getMove() {
        return move;
    }

    @Override
    public boolean check(Pokemon pokemon) {
        return pokemon.getMoveSet().getMoves().stream().anyMatch(m -> m.getName().equalsIgnoreCase(move.getName()));
    }
}
