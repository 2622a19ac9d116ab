// Stand-in for Cobblemon's int species feature.
package com.cobblemon.mod.common.api.pokemon.feature;

public final class IntSpeciesFeature implements SpeciesFeature {
    private final String name;
    /**
     * Final here; Cobblemon's int feature value can be changed.
     */
    private final int value;

    public IntSpeciesFeature(String name, int value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }
}
