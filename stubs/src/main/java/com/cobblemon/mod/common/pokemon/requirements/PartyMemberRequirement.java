// Stand-in for Cobblemon's requirement on the other members of the owner's party.
package com.cobblemon.mod.common.pokemon.requirements;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.pokemon.requirement.Requirement;
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.pokemon.Pokemon;

public final class PartyMemberRequirement implements Requirement {
    private PokemonProperties target;
    private boolean contains = true;

    public PokemonProperties getTarget() {
        return target;
    }

    public boolean getContains() {
        return contains;
    }

    @Override
    public boolean check(Pokemon pokemon) {
        for (PlayerPartyStore party : Cobblemon.INSTANCE.getStorage().values()) {
            if (party.contains(pokemon)) {
                return party.stream().anyMatch(p -> p != pokemon && target.matches(p)) == contains;
            }
        }
        return !contains;
    }
}
