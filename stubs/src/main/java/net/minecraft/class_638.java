// Stand-in for Minecraft's client world: time, weather, moon, dimension and one biome everywhere.
package net.minecraft;

public final class class_638 {
    private final long timeOfDay;
    private final boolean raining;
    private final boolean thundering;
    private final int moonPhase;
    private final class_5321<class_638> dimension;
    private final class_6880<class_1959> biome;

    public class_638(long timeOfDay, boolean raining, boolean thundering, int moonPhase,
                     class_5321<class_638> dimension, class_6880<class_1959> biome) {
        this.timeOfDay = timeOfDay;
        this.raining = raining;
        this.thundering = thundering;
        this.moonPhase = moonPhase;
        this.dimension = dimension;
        this.biome = biome;
    }

    public long method_8532() {
        return timeOfDay;
    }

    public boolean method_8419() {
        return raining;
    }

    public boolean method_8546() {
        return thundering;
    }

    public int method_30273() {
        return moonPhase;
    }

    public class_5321<class_638> method_27983() {
        return dimension;
    }

    public class_6880<class_1959> method_23753(class_2338 pos) {
        // The position is ignored, so every block gets the same biome, unlike Minecraft, which
        // looks the biome up at that block.
        return biome;
    }
}
