// Stand-in for Cobblemon's requirement to land critical hits in one battle.
package com.cobblemon.mod.common.pokemon.requirements;

import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.evolution.progress.LastBattleCriticalHitsEvolutionProgress;

public final class BattleCriticalHitsRequirement extends AmountRequirement {
    @Override
    public boolean check(Pokemon pokemon) {
        return reached(pokemon, LastBattleCriticalHitsEvolutionProgress.class, p -> p.currentProgress().getAmount());
    }
}
