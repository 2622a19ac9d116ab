// Stand-in for Cobblemon's biome requirement: a biome to be in, and one not to be in.
package com.cobblemon.mod.common.pokemon.requirements;

import com.cobblemon.mod.common.api.conditional.RegistryLikeCondition;
import com.cobblemon.mod.common.api.pokemon.requirement.Requirement;
import com.cobblemon.mod.common.pokemon.Pokemon;

import net.minecraft.class_1959;
import net.minecraft.class_310;
import net.minecraft.class_6880;

public final class BiomeRequirement implements Requirement {
    private RegistryLikeCondition<class_1959> biomeCondition;
    private RegistryLikeCondition<class_1959> biomeAnticondition;

    public RegistryLikeCondition<class_1959> getBiomeCondition() {
        return biomeCondition;
    }

    public RegistryLikeCondition<class_1959> getBiomeAnticondition() {
        return biomeAnticondition;
    }

    @Override
    public boolean check(Pokemon pokemon) {
        class_310 mc = class_310.method_1551();
        // Reads the biome at the client player's position, ignoring the Pokémon; Cobblemon reads
        // the queried entity's biome instead.
        class_6880<class_1959> biome = mc.field_1687.method_23753(mc.field_1724.method_24515());
        return (biomeCondition == null || biomeCondition.fits(biome))
                && (biomeAnticondition == null || !biomeAnticondition.fits(biome));
    }
}
