// Stand-in for Cobblemon's dimension requirement.
package com.cobblemon.mod.common.pokemon.requirements;

import com.cobblemon.mod.common.api.pokemon.requirement.Requirement;
import com.cobblemon.mod.common.pokemon.Pokemon;

import net.minecraft.class_2960;
import net.minecraft.class_310;

public final class WorldRequirement implements Requirement {
    private class_2960 identifier;

    public class_2960 getIdentifier() {
        return identifier;
    }

    @Override
    public boolean check(Pokemon pokemon) {
        return class_310.method_1551().field_1687.method_27983().method_29177().equals(identifier);
    }
}
