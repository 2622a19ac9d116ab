// Stand-in for Cobblemon's requirement that two stats are equal.
package com.cobblemon.mod.common.pokemon.requirements;

import com.cobblemon.mod.common.api.pokemon.requirement.Requirement;
import com.cobblemon.mod.common.pokemon.Pokemon;

public final class StatEqualRequirement implements Requirement {
    private String statOne;
    private String statTwo;

    public String getStatOne() {
        return statOne;
    }

    public String getStatTwo() {
        return statTwo;
    }

    @Override
    public boolean check(Pokemon pokemon) {
        return StatCompareRequirement.stat(pokemon, statOne) == StatCompareRequirement.stat(pokemon, statTwo);
    }
}
