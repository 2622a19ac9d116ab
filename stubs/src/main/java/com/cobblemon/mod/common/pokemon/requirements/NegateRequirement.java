// Stand-in for Cobblemon's requirement that its inner requirement does not hold.
package com.cobblemon.mod.common.pokemon.requirements;

import com.cobblemon.mod.common.api.pokemon.requirement.Requirement;
import com.cobblemon.mod.common.pokemon.Pokemon;

public final class NegateRequirement implements Requirement {
    private Requirement inner;

    public Requirement getInner() {
        return inner;
    }

    @Override
    public boolean check(Pokemon pokemon) {
        return !inner.check(pokemon);
    }
}
