// Stand-in for Cobblemon's advancement requirement (no advancements are made in the stand-in).
package com.cobblemon.mod.common.pokemon.requirements;

import com.cobblemon.mod.common.api.pokemon.requirement.Requirement;
import com.cobblemon.mod.common.pokemon.Pokemon;

import net.minecraft.class_2960;

public final class AdvancementRequirement implements Requirement {
    private class_2960 requiredAdvancement;

    public class_2960 getRequiredAdvancement() {
        return requiredAdvancement;
    }

    @Override
    public boolean check(Pokemon pokemon) {
        return false;
    }
}
