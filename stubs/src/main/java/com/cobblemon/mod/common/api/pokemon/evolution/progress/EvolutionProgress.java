// Stand-in for Cobblemon's evolution progress tracker.
package com.cobblemon.mod.common.api.pokemon.evolution.progress;

public interface EvolutionProgress<T> {
    T currentProgress();
}
