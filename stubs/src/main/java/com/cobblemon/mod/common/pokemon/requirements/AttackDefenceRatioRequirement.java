// Stand-in for Cobblemon's requirement on how attack compares with defence.
package com.cobblemon.mod.common.pokemon.requirements;

import com.cobblemon.mod.common.api.pokemon.requirement.Requirement;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.pokemon.Pokemon;

public final class AttackDefenceRatioRequirement implements Requirement {
    private AttackDefenceRatio ratio = AttackDefenceRatio.ATTACK_HIGHER;

    @Override
    public boolean check(Pokemon pokemon) {
        // Compares base-and-level stats only; Cobblemon compares full stats with IVs, EVs and
        // nature.
        int cmp = Integer.compare(pokemon.getStat(Stats.ATTACK), pokemon.getStat(Stats.DEFENCE));
        return switch (ratio) {
            case ATTACK_HIGHER -> cmp > 0;
            case DEFENCE_HIGHER -> cmp < 0;
            case EQUAL -> cmp == 0;
        };
    }

    public enum AttackDefenceRatio { ATTACK_HIGHER, DEFENCE_HIGHER, EQUAL }
}
