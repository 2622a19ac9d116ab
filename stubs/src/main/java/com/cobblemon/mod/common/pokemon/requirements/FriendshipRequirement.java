// Stand-in for Cobblemon's friendship requirement.
package com.cobblemon.mod.common.pokemon.requirements;

import com.cobblemon.mod.common.pokemon.Pokemon;

public final class FriendshipRequirement extends AmountRequirement {
    @Override
    public boolean check(Pokemon pokemon) {
        return pokemon.getFriendship() >= amount;
    }
}
