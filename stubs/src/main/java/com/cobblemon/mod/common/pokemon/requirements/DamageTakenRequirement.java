// Stand-in for Cobblemon's requirement to take damage without fainting.
package com.cobblemon.mod.common.pokemon.requirements;

import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.evolution.progress.DamageTakenEvolutionProgress;

public final class DamageTakenRequirement extends AmountRequirement {
    @Override
    public boolean check(Pokemon pokemon) {
        return reached(pokemon, DamageTakenEvolutionProgress.class, p -> p.currentProgress().getAmount());
    }
}
