// Stand-in for Cobblemon's requirement to travel a number of blocks.
package com.cobblemon.mod.common.pokemon.requirements;

import com.cobblemon.mod.common.pokemon.Pokemon;

public final class BlocksTraveledRequirement extends AmountRequirement {
    @Override
    public boolean check(Pokemon pokemon) {
        return pokemon.getBlocksTraveled() >= amount;
    }
}
