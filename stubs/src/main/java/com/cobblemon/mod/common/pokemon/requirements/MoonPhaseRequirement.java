// Stand-in for Cobblemon's moon phase requirement.
package com.cobblemon.mod.common.pokemon.requirements;

import com.cobblemon.mod.common.api.pokemon.requirement.Requirement;
import com.cobblemon.mod.common.api.spawning.condition.MoonPhase;
import com.cobblemon.mod.common.pokemon.Pokemon;

import net.minecraft.class_310;

public final class MoonPhaseRequirement implements Requirement {
    private MoonPhase moonPhase;

    public MoonPhase getMoonPhase() {
        return moonPhase;
    }

    @Override
    public boolean check(Pokemon pokemon) {
        return class_310.method_1551().field_1687.method_30273() == moonPhase.ordinal();
    }
}
