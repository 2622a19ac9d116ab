// Stand-in for Cobblemon's requirement to defeat Pokémon of one kind.
package com.cobblemon.mod.common.pokemon.requirements;

import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.evolution.progress.DefeatEvolutionProgress;

public final class DefeatRequirement extends AmountRequirement {
    private PokemonProperties target;

    public PokemonProperties getTarget() {
        return target;
    }

    @Override
    public boolean check(Pokemon pokemon) {
        return reached(pokemon, DefeatEvolutionProgress.class, p -> p.currentProgress().getTarget()
                .getOriginalString().equalsIgnoreCase(target.getOriginalString()) ? p.currentProgress().getAmount() : 0);
    }
}
