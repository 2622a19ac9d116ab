// Stand-in for Cobblemon's requirement that an int feature lies in a range.
package com.cobblemon.mod.common.pokemon.requirements;

import com.cobblemon.mod.common.api.pokemon.feature.IntSpeciesFeature;
import com.cobblemon.mod.common.api.pokemon.requirement.Requirement;
import com.cobblemon.mod.common.pokemon.Pokemon;

import kotlin.ranges.IntRange;

public final class PropertyRangeRequirement implements Requirement {
    private String feature;
    private IntRange range;

    public String getFeature() {
        return feature;
    }

    public IntRange getRange() {
        return range;
    }

    @Override
    public boolean check(Pokemon pokemon) {
        return pokemon.getFeature(feature) instanceof IntSpeciesFeature f && range.contains(f.getValue());
    }
}
