// Stand-in for Cobblemon's Pokémon: species, form, level, friendship, held item, moves, int features,
// aspects and its evolution proxy.
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.moves.MoveSet;
import com.cobblemon.mod.common.api.pokemon.evolution.Evolution;
import com.cobblemon.mod.common.api.pokemon.feature.IntSpeciesFeature;
import com.cobblemon.mod.common.api.pokemon.feature.SpeciesFeature;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.pokemon.evolution.EvolutionProxy;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1799;

public final class Pokemon {
    private final UUID uuid;
    private final EvolutionProxy evolutionProxy;
    private final MoveSet moveSet = new MoveSet();
    private final List<SpeciesFeature> features = new ArrayList<>();
    private final Set<String> aspects = new LinkedHashSet<>();
    private Species species;
    private FormData form;
    private int level = 1;
    private int friendship;
    private class_1799 heldItem = class_1799.field_8037;

    /** A Pokémon as the client ({@code client}) or the server holds it. */
    public Pokemon(UUID uuid, boolean client) {
        this.uuid = uuid;
        this.evolutionProxy = new EvolutionProxy(client);
    }

    public UUID getUuid() {
        return uuid;
    }

    public Species getSpecies() {
        return species;
    }

    public void setSpecies(Species species) {
        this.species = species;
        this.form = species.getStandardForm();
    }

    public FormData getForm() {
        return form;
    }

    public void setForm(FormData form) {
        this.form = form;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getFriendship() {
        return friendship;
    }

    public void setFriendship(int friendship) {
        this.friendship = friendship;
    }

    public class_1799 heldItem() {
        return heldItem;
    }

    public void swapHeldItem(class_1799 stack) {
        this.heldItem = stack;
    }

    public MoveSet getMoveSet() {
        return moveSet;
    }

    public List<SpeciesFeature> getFeatures() {
        return features;
    }

    public Set<String> getAspects() {
        return aspects;
    }

    public SpeciesFeature getFeature(String name) {
        for (SpeciesFeature f : features) if (f.getName().equalsIgnoreCase(name)) return f;
        return null;
    }

    /** From the species' base stat and the level (no IVs, EVs or nature). */
    public int getStat(Stats stat) {
        int base = species.getBaseStat(stat);
        // Integer arithmetic: a base of 100 at level 50 gives HP 2*100*50/100 + 50 + 10 = 160 and
        // any other stat 2*100*50/100 + 5 = 105.
        return stat == Stats.HP ? 2 * base * level / 100 + level + 10 : 2 * base * level / 100 + 5;
    }

    /** Kept as the "blocks_traveled" int feature. */
    public double getBlocksTraveled() {
        return getFeature("blocks_traveled") instanceof IntSpeciesFeature f ? f.getValue() : 0;
    }

    /** The form's own evolutions when it lists any, else the species'. */
    public Iterable<Evolution> getEvolutions() {
        List<Evolution> own = form.getEvolutions();
        return own != null ? own : species.getEvolutions();
    }

    public EvolutionProxy getEvolutionProxy() {
        return evolutionProxy;
    }
}
