// Stand-in for Cobblemon's requirements that count up to an amount (a stand-in base class).
package com.cobblemon.mod.common.pokemon.requirements;

import com.cobblemon.mod.common.api.pokemon.evolution.progress.EvolutionProgress;
import com.cobblemon.mod.common.api.pokemon.requirement.Requirement;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.function.ToIntFunction;

abstract class AmountRequirement implements Requirement {
    protected int amount;

    public int getAmount() {
        return amount;
    }

    /** Whether one of the server's progress trackers of this kind has reached the amount. */
    protected <T extends EvolutionProgress<?>> boolean reached(Pokemon pokemon, Class<T> tracker, ToIntFunction<T> count) {
        for (EvolutionProgress<?> p : pokemon.getEvolutionProxy().server().progress()) {
            if (tracker.isInstance(p) && count.applyAsInt(tracker.cast(p)) >= amount) return true;
        }
        return false;
    }
}
