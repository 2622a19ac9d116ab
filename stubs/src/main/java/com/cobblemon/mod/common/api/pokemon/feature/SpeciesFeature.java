// Stand-in for Cobblemon's species feature (a named value on a Pokémon).
package com.cobblemon.mod.common.api.pokemon.feature;

public interface SpeciesFeature {
    String getName();
}
