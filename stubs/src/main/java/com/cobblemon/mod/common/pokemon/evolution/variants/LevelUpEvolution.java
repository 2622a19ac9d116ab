// Stand-in for Cobblemon's level-up evolution.
package com.cobblemon.mod.common.pokemon.evolution.variants;

public final class LevelUpEvolution extends BaseEvolution {
}
