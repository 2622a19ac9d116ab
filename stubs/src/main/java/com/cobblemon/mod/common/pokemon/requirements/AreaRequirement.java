// Stand-in for Cobblemon's requirement to be inside a box.
package com.cobblemon.mod.common.pokemon.requirements;

import com.cobblemon.mod.common.api.pokemon.requirement.Requirement;
import com.cobblemon.mod.common.pokemon.Pokemon;

import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_310;

public final class AreaRequirement implements Requirement {
    private double minX, minY, minZ, maxX, maxY, maxZ;

    public class_238 getBox() {
        return new class_238(minX, minY, minZ, maxX, maxY, maxZ);
    }

    @Override
    public boolean check(Pokemon pokemon) {
        // Ignores the Pokémon, testing the client player's position; Cobblemon tests the queried
        // entity.
        class_2338 p = class_310.method_1551().field_1724.method_24515();
        return p.method_10263() >= minX && p.method_10263() <= maxX && p.method_10264() >= minY
                && p.method_10264() <= maxY && p.method_10260() >= minZ && p.method_10260() <= maxZ;
    }
}
