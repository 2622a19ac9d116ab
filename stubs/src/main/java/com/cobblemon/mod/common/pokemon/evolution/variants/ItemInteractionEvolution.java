// Stand-in for Cobblemon's evolution by using an item on the Pokémon.
package com.cobblemon.mod.common.pokemon.evolution.variants;

import net.minecraft.class_2073;

public final class ItemInteractionEvolution extends BaseEvolution {
    private class_2073 requiredContext;

    public class_2073 getRequiredContext() {
        return requiredContext;
    }
}
