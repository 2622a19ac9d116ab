// Stand-in for Cobblemon's time-of-day requirement.
package com.cobblemon.mod.common.pokemon.requirements;

import com.cobblemon.mod.common.api.pokemon.requirement.Requirement;
import com.cobblemon.mod.common.api.spawning.TimeRange;
import com.cobblemon.mod.common.pokemon.Pokemon;

import net.minecraft.class_310;

public final class TimeRangeRequirement implements Requirement {
    private TimeRange range;

    public TimeRange getRange() {
        return range;
    }

    @Override
    public boolean check(Pokemon pokemon) {
        return range.contains((int) (class_310.method_1551().field_1687.method_8532() % 24000L));
    }
}
