// Stand-in for Cobblemon's progress tracker of the damage taken in battle.
package com.cobblemon.mod.common.pokemon.evolution.progress;

import com.cobblemon.mod.common.api.pokemon.evolution.progress.EvolutionProgress;

public final class DamageTakenEvolutionProgress implements EvolutionProgress<DamageTakenEvolutionProgress.Progress> {
    /**
     * Fixed when built, unlike Cobblemon's tracker, which updates as damage is taken.
     */
    private final Progress progress;

    public DamageTakenEvolutionProgress(int amount) {
        this.progress = new Progress(amount);
    }

    @Override
    public Progress currentProgress() {
        return progress;
    }

    public static final class Progress {
        private final int amount;

        Progress(int amount) {
            this.amount = amount;
        }

        public int getAmount() {
            return amount;
        }
    }
}
