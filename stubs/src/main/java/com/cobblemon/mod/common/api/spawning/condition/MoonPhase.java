// Stand-in for Cobblemon's moon phases, in the order of the world's phase index.
package com.cobblemon.mod.common.api.spawning.condition;

public enum MoonPhase {
    FULL_MOON, WANING_GIBBOUS, THIRD_QUARTER, WANING_CRESCENT, NEW_MOON, WAXING_CRESCENT, FIRST_QUARTER, WAXING_GIBBOUS
}
