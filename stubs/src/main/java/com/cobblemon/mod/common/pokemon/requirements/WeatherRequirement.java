// Stand-in for Cobblemon's weather requirement (unset: any).
package com.cobblemon.mod.common.pokemon.requirements;

import com.cobblemon.mod.common.api.pokemon.requirement.Requirement;
import com.cobblemon.mod.common.pokemon.Pokemon;

import net.minecraft.class_310;
import net.minecraft.class_638;

public final class WeatherRequirement implements Requirement {
    private Boolean isRaining;
    private Boolean isThundering;

    @Override
    public boolean check(Pokemon pokemon) {
        class_638 world = class_310.method_1551().field_1687;
        return (isRaining == null || isRaining == world.method_8419())
                && (isThundering == null || isThundering == world.method_8546());
    }
}
