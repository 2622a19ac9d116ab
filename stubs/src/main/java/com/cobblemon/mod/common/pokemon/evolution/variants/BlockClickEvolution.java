// Stand-in for Cobblemon's evolution by using the Pokémon on a block.
package com.cobblemon.mod.common.pokemon.evolution.variants;

import com.cobblemon.mod.common.api.conditional.RegistryLikeCondition;

public final class BlockClickEvolution extends BaseEvolution {
    private RegistryLikeCondition<?> requiredContext;

    public RegistryLikeCondition<?> getRequiredContext() {
        return requiredContext;
    }
}
