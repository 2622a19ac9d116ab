// Stand-in for Cobblemon's requirement that one stat is higher than another.
package com.cobblemon.mod.common.pokemon.requirements;

import com.cobblemon.mod.common.api.pokemon.requirement.Requirement;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.Locale;

public final class StatCompareRequirement implements Requirement {
    private String highStat;
    private String lowStat;

    public String getHighStat() {
        return highStat;
    }

    public String getLowStat() {
        return lowStat;
    }

    @Override
    public boolean check(Pokemon pokemon) {
        return stat(pokemon, highStat) > stat(pokemon, lowStat);
    }

    /** A stat by its id path or name, e.g. "special_attack". */
    static int stat(Pokemon pokemon, String name) {
        return pokemon.getStat(Stats.valueOf(name.toUpperCase(Locale.ROOT)));
    }
}
