// Stand-in for Cobblemon's evolution by trade (the context is the trade partner).
package com.cobblemon.mod.common.pokemon.evolution.variants;

import com.cobblemon.mod.common.api.pokemon.PokemonProperties;

public final class TradeEvolution extends BaseEvolution {
    private PokemonProperties requiredContext;

    public PokemonProperties getRequiredContext() {
        return requiredContext;
    }
}
