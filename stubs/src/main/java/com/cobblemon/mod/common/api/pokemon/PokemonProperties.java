// Stand-in for Cobblemon's Pokémon properties: "eevee level=20 form=alola shiny=true held_item=ns:id key=3".
// A bare first token is the species; other keys than the built-in ones are int features or aspects.
package com.cobblemon.mod.common.api.pokemon;

import com.cobblemon.mod.common.api.moves.Moves;
import com.cobblemon.mod.common.api.pokemon.feature.IntSpeciesFeature;
import com.cobblemon.mod.common.api.pokemon.feature.SpeciesFeature;
import com.cobblemon.mod.common.pokemon.FormData;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public final class PokemonProperties {
    public static final Companion Companion = new Companion();

    private final String originalString;
    private final Map<String, String> values = new LinkedHashMap<>();

    private PokemonProperties(String originalString) {
        this.originalString = originalString;
    }

    public static final class Companion {
        private Companion() {}

        public PokemonProperties parse(String s) {
            PokemonProperties p = new PokemonProperties(s);
            for (String t : s.trim().split("\\s+")) {
                if (t.isEmpty()) continue;
                int eq = t.indexOf('=');
                String key = eq >= 0 ? t.substring(0, eq).toLowerCase(Locale.ROOT)
                        : p.values.containsKey("species") ? t.toLowerCase(Locale.ROOT) : "species";
                String value = eq >= 0 ? t.substring(eq + 1) : key.equals("species") ? t : "true";
                // Only helditem is folded into another key here; Cobblemon also takes short
                // aliases, such as lvl for level.
                p.values.put(key.equals("helditem") ? "held_item" : key, value);
            }
            return p;
        }
    }

    public String getOriginalString() {
        return originalString;
    }

    public String asString(String separator) {
        List<String> parts = new ArrayList<>();
        values.forEach((k, v) -> parts.add(k + "=" + v));
        return String.join(separator, parts);
    }

    /** Each given key equals the Pokémon's value, ignoring case. */
    public boolean matches(Pokemon pokemon) {
        for (Map.Entry<String, String> e : values.entrySet()) {
            String want = e.getValue();
            if (e.getKey().equals("species")) want = want.substring(want.indexOf(':') + 1);
            if (!want.equalsIgnoreCase(valueOf(pokemon, e.getKey()))) return false;
        }
        return true;
    }

    private static String valueOf(Pokemon p, String key) {
        switch (key) {
            case "species": return p.getSpecies().getResourceIdentifier().method_12832();
            case "form": return p.getForm().getName();
            case "level": return String.valueOf(p.getLevel());
            case "friendship": return String.valueOf(p.getFriendship());
            case "held_item": return p.heldItem().method_7960() ? "minecraft:air"
                    : class_7923.field_41178.method_10221(p.heldItem().method_7909()).toString();
            default:
                if (p.getFeature(key) instanceof IntSpeciesFeature f) return String.valueOf(f.getValue());
                for (String a : p.getAspects()) {
                    if (a.equals(key)) return "true";
                    if (a.startsWith(key + "=")) return a.substring(key.length() + 1);
                }
                return "false";
        }
    }

    /** Gives the Pokémon these properties. */
    public Pokemon apply(Pokemon p) {
        for (Map.Entry<String, String> e : values.entrySet()) {
            String v = e.getValue();
            switch (e.getKey()) {
                case "species" -> p.setSpecies(PokemonSpecies.INSTANCE.named(v));
                case "form" -> p.setForm(p.getSpecies().getForms().stream()
                        .filter(f -> f.getName().equalsIgnoreCase(v)).findFirst().orElse(new FormData(v)));
                case "level" -> p.setLevel(Integer.parseInt(v));
                case "friendship" -> p.setFriendship(Integer.parseInt(v));
                case "held_item" -> p.swapHeldItem(new class_1799(class_1792.of(class_2960.method_60654(v))));
                case "moves" -> {
                    for (String m : v.split(",")) p.getMoveSet().getMoves().add(Moves.INSTANCE.named(m).create());
                }
                default -> {
                    SpeciesFeature old = p.getFeature(e.getKey());
                    if (old != null) p.getFeatures().remove(old);
                    if (v.matches("-?\\d+")) p.getFeatures().add(new IntSpeciesFeature(e.getKey(), Integer.parseInt(v)));
                    else p.getAspects().add(v.equals("true") ? e.getKey() : e.getKey() + "=" + v);
                }
            }
        }
        return p;
    }
}
