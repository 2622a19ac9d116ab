// Stand-in for Cobblemon's species, read from a species data file: name, base stats, evolutions, forms.
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.pokemon.evolution.Evolution;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2561;
import net.minecraft.class_2960;

public final class Species {
    private transient class_2960 resourceIdentifier;
    private final transient FormData standardForm = new FormData("Normal");
    private String name;
    private Map<String, Integer> baseStats = Map.of();
    private List<Evolution> evolutions = new ArrayList<>();
    private List<FormData> forms = new ArrayList<>();

    /** Gives a species read from a file its id, and a name when the file has none. */
    public Species identify(class_2960 id) {
        this.resourceIdentifier = id;
        if (name == null) name = id.method_12832().substring(0, 1).toUpperCase() + id.method_12832().substring(1);
        return this;
    }

    public class_2960 getResourceIdentifier() {
        return resourceIdentifier;
    }

    public class_2561 getTranslatedName() {
        return class_2561.method_43470(name);
    }

    public FormData getStandardForm() {
        return standardForm;
    }

    public List<FormData> getForms() {
        return forms;
    }

    public List<Evolution> getEvolutions() {
        return evolutions;
    }

    int getBaseStat(Stats stat) {
        return baseStats.getOrDefault(stat.getIdentifier().method_12832(), 0);
    }
}
