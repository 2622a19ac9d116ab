// Stand-in for Cobblemon's progress tracker of the recoil damage taken.
package com.cobblemon.mod.common.pokemon.evolution.progress;

import com.cobblemon.mod.common.api.pokemon.evolution.progress.EvolutionProgress;

public final class RecoilEvolutionProgress implements EvolutionProgress<RecoilEvolutionProgress.Progress> {
    /**
     * Fixed when built; Cobblemon's tracker updates as recoil is taken.
     */
    private final Progress progress;

    public RecoilEvolutionProgress(int recoil) {
        this.progress = new Progress(recoil);
    }

    @Override
    public Progress currentProgress() {
        return progress;
    }

    public static final class Progress {
        private final int recoil;

        Progress(int recoil) {
            this.recoil = recoil;
        }

        public int getRecoil() {
            return recoil;
        }
    }
}
