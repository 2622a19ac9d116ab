// Stand-in for Cobblemon's evolution display: an evolution the server says is ready, and its species.
package com.cobblemon.mod.common.api.pokemon.evolution;

import com.cobblemon.mod.common.pokemon.Species;

public final class EvolutionDisplay {
    private final String id;
    private final Species species;

    public EvolutionDisplay(String id, Species species) {
        this.id = id;
        this.species = species;
    }

    public String getId() {
        return id;
    }

    public Species getSpecies() {
        return species;
    }
}
