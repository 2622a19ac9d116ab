// Stand-in for Cobblemon's requirement to take recoil damage.
package com.cobblemon.mod.common.pokemon.requirements;

import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.evolution.progress.RecoilEvolutionProgress;

public final class RecoilRequirement extends AmountRequirement {
    @Override
    public boolean check(Pokemon pokemon) {
        return reached(pokemon, RecoilEvolutionProgress.class, p -> p.currentProgress().getRecoil());
    }
}
