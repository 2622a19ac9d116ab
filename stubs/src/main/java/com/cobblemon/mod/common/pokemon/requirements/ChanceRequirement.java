// Stand-in for Cobblemon's random chance requirement.
package com.cobblemon.mod.common.pokemon.requirements;

import com.cobblemon.mod.common.api.pokemon.requirement.Requirement;
import com.cobblemon.mod.common.pokemon.Pokemon;

public final class ChanceRequirement implements Requirement {
    private float chance;

    @Override
    public boolean check(Pokemon pokemon) {
        return Math.random() < chance;
    }
}
