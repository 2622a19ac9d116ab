// Stand-in for Cobblemon's requirement that the Pokémon matches properties.
package com.cobblemon.mod.common.pokemon.requirements;

import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.pokemon.requirement.Requirement;
import com.cobblemon.mod.common.pokemon.Pokemon;

public final class PokemonPropertiesRequirement implements Requirement {
    private PokemonProperties target;

    public PokemonProperties getTarget() {
        return target;
    }

    @Override
    public boolean check(Pokemon pokemon) {
        return target.matches(pokemon);
    }
}
