// Stand-in for Cobblemon's progress tracker of the times one move was used.
package com.cobblemon.mod.common.pokemon.evolution.progress;

import com.cobblemon.mod.common.api.moves.MoveTemplate;
import com.cobblemon.mod.common.api.pokemon.evolution.progress.EvolutionProgress;

public final class UseMoveEvolutionProgress implements EvolutionProgress<UseMoveEvolutionProgress.Progress> {
    /**
     * Fixed when built, unlike Cobblemon's tracker, which counts up each time the move is used.
     */
    private final Progress progress;

    public UseMoveEvolutionProgress(MoveTemplate move, int amount) {
        this.progress = new Progress(move, amount);
    }

    @Override
    public Progress currentProgress() {
        return progress;
    }

    public static final class Progress {
        private final MoveTemplate move;
        private final int amount;

        Progress(MoveTemplate move, int amount) {
            this.move = move;
            this.amount = amount;
        }

        public MoveTemplate getMove() {
            return move;
        }

        public int getAmount() {
            return amount;
        }
    }
}
