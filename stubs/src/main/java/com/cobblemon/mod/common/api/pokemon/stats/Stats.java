// Stand-in for Cobblemon's stats.
package com.cobblemon.mod.common.api.pokemon.stats;

import java.util.Locale;

import net.minecraft.class_2561;
import net.minecraft.class_2960;

public enum Stats {
    HP, ATTACK, DEFENCE, SPECIAL_ATTACK, SPECIAL_DEFENCE, SPEED;

    public class_2960 getIdentifier() {
        return class_2960.method_60654("cobblemon:" + name().toLowerCase(Locale.ROOT));
    }

    /**
     * A literal name here; Cobblemon's stat names are translatable text.
     */
    public class_2561 getDisplayName() {
        if (this == HP) return class_2561.method_43470("HP");
        String s = name().charAt(0) + name().substring(1).toLowerCase(Locale.ROOT).replace('_', ' ');
        return class_2561.method_43470(s);
    }
}
