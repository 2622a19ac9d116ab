// Stand-in for Cobblemon's requirement on the item in the owner's main hand.
package com.cobblemon.mod.common.pokemon.requirements;

import com.cobblemon.mod.common.api.pokemon.requirement.Requirement;
import com.cobblemon.mod.common.pokemon.Pokemon;

import net.minecraft.class_2073;
import net.minecraft.class_310;

public final class OwnerHoldsItemRequirement implements Requirement {
    private class_2073 itemCondition;

    public class_2073 getItemCondition() {
        return itemCondition;
    }

    @Override
    public boolean check(Pokemon pokemon) {
        return itemCondition.method_8970(class_310.method_1551().field_1724.method_6047());
    }
}
