// Stand-in for Cobblemon's requirement that any one of its possibilities holds.
package com.cobblemon.mod.common.pokemon.requirements;

import com.cobblemon.mod.common.api.pokemon.requirement.Requirement;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.List;

public final class AnyRequirement implements Requirement {
    private List<Requirement> possibilities = new ArrayList<>();

    public List<Requirement> getPossibilities() {
        return possibilities;
    }

    @Override
    public boolean check(Pokemon pokemon) {
        return possibilities.stream().anyMatch(r -> r.check(pokemon));
    }
}
