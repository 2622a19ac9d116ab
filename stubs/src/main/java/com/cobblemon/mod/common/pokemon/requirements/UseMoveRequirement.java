// Stand-in for Cobblemon's requirement to use a move a number of times.
package com.cobblemon.mod.common.pokemon.requirements;

import com.cobblemon.mod.common.api.moves.MoveTemplate;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.evolution.progress.UseMoveEvolutionProgress;

public final class UseMoveRequirement extends AmountRequirement {
    private MoveTemplate move;

    public MoveTemplate getMove() {
        return move;
    }

    @Override
    public boolean check(Pokemon pokemon) {
        return reached(pokemon, UseMoveEvolutionProgress.class, p -> p.currentProgress().getMove().getName()
                .equalsIgnoreCase(move.getName()) ? p.currentProgress().getAmount() : 0);
    }
}
