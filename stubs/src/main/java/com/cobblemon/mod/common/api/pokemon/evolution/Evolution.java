// Stand-in for Cobblemon's evolution: an id, the result, its requirements, whether it uses the held item.
package com.cobblemon.mod.common.api.pokemon.evolution;

import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.pokemon.requirement.Requirement;

import java.util.List;

public interface Evolution {
    String getId();

    PokemonProperties getResult();

    List<Requirement> getRequirements();

    boolean getConsumeHeldItem();
}
