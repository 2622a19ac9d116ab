// Stand-in for Cobblemon's Pokémon summary screen, showing one party member.
package com.cobblemon.mod.common.client.gui.summary;

import com.cobblemon.mod.common.pokemon.Pokemon;

import net.minecraft.class_437;

public final class Summary extends class_437 {
    private Pokemon selectedPokemon;

    public Summary(Pokemon selected) {
        this.selectedPokemon = selected;
    }
}
