// Stand-in for Cobblemon's progress tracker of the Pokémon of one kind defeated.
package com.cobblemon.mod.common.pokemon.evolution.progress;

import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.pokemon.evolution.progress.EvolutionProgress;

public final class DefeatEvolutionProgress implements EvolutionProgress<DefeatEvolutionProgress.Progress> {
    /**
     * Fixed when built, unlike Cobblemon's tracker, which counts up as matching Pokémon are
     * defeated.
     */
    private final Progress progress;

    public DefeatEvolutionProgress(PokemonProperties target, int amount) {
        this.progress = new Progress(target, amount);
    }

    @Override
    public Progress currentProgress() {
        return progress;
    }

    public static final class Progress {
        private final PokemonProperties target;
        private final int amount;

        Progress(PokemonProperties target, int amount) {
            this.target = target;
            this.amount = amount;
        }

        public PokemonProperties getTarget() {
            return target;
        }

        public int getAmount() {
            return amount;
        }
    }
}
