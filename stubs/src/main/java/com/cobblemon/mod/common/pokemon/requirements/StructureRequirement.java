// Stand-in for Cobblemon's structure requirement (the stand-in world has no structures).
package com.cobblemon.mod.common.pokemon.requirements;

import com.cobblemon.mod.common.api.conditional.RegistryLikeCondition;
import com.cobblemon.mod.common.api.pokemon.requirement.Requirement;
import com.cobblemon.mod.common.pokemon.Pokemon;

public final class StructureRequirement implements Requirement {
    private RegistryLikeCondition<?> structureCondition;
    private RegistryLikeCondition<?> structureAnticondition;

    public RegistryLikeCondition<?> getStructureCondition() {
        return structureCondition;
    }

    public RegistryLikeCondition<?> getStructureAnticondition() {
        return structureAnticondition;
    }

    @Override
    public boolean check(Pokemon pokemon) {
        // Ignores the anticondition, which Cobblemon also tests.
        return structureCondition == null;
    }
}
