// Stand-in for Cobblemon's held item requirement.
package com.cobblemon.mod.common.pokemon.requirements;

import com.cobblemon.mod.common.api.pokemon.requirement.Requirement;
import com.cobblemon.mod.common.pokemon.Pokemon;

import net.minecraft.class_2073;

public final class HeldItemRequirement implements Requirement {
    private class_2073 itemCondition;

    public class_2073 getItemCondition() {
        return itemCondition;
    }

    @Override
    public boolean check(Pokemon pokemon) {
        return itemCondition.method_8970(pokemon.heldItem());
    }
}
