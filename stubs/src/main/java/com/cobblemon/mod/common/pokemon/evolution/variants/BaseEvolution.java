// Stand-in: the fields every Cobblemon evolution variant reads from its data.
package com.cobblemon.mod.common.pokemon.evolution.variants;

import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.pokemon.evolution.Evolution;
import com.cobblemon.mod.common.api.pokemon.requirement.Requirement;

import java.util.ArrayList;
import java.util.List;

abstract class BaseEvolution implements Evolution {
    private String id;
    private PokemonProperties result;
    private List<Requirement> requirements = new ArrayList<>();
    private boolean consumeHeldItem;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public PokemonProperties getResult() {
        return result;
    }

    @Override
    public List<Requirement> getRequirements() {
        return requirements;
    }

    @Override
    public boolean getConsumeHeldItem() {
        return consumeHeldItem;
    }
}
