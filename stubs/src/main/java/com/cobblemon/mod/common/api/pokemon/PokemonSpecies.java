// Stand-in for Cobblemon's species registry: reads data/<ns>/species/**.json from the roots it is given,
// and its Gson turns evolutions and requirements into the live classes by "variant".
package com.cobblemon.mod.common.api.pokemon;

import com.cobblemon.mod.common.api.conditional.RegistryLikeCondition;
import com.cobblemon.mod.common.api.conditional.RegistryLikeIdentifierCondition;
import com.cobblemon.mod.common.api.conditional.RegistryLikeTagCondition;
import com.cobblemon.mod.common.api.moves.MoveTemplate;
import com.cobblemon.mod.common.api.moves.Moves;
import com.cobblemon.mod.common.api.pokemon.evolution.Evolution;
import com.cobblemon.mod.common.api.pokemon.requirement.Requirement;
import com.cobblemon.mod.common.api.spawning.TimeRange;
import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.api.types.ElementalTypes;
import com.cobblemon.mod.common.pokemon.Species;
import com.cobblemon.mod.common.pokemon.evolution.variants.BlockClickEvolution;
import com.cobblemon.mod.common.pokemon.evolution.variants.ItemInteractionEvolution;
import com.cobblemon.mod.common.pokemon.evolution.variants.LevelUpEvolution;
import com.cobblemon.mod.common.pokemon.evolution.variants.TradeEvolution;
import com.cobblemon.mod.common.pokemon.requirements.*;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonParseException;
import com.mojang.serialization.JsonOps;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.stream.Stream;

import kotlin.ranges.IntRange;

import net.minecraft.class_2073;
import net.minecraft.class_2960;
import net.minecraft.class_6862;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class PokemonSpecies {
    private static final Logger LOG = LoggerFactory.getLogger("Cobblemon");

    private static final Map<String, Class<? extends Requirement>> REQUIREMENTS = Map.ofEntries(
            Map.entry("level", LevelRequirement.class), Map.entry("friendship", FriendshipRequirement.class),
            Map.entry("held_item", HeldItemRequirement.class), Map.entry("owner_held_item", OwnerHoldsItemRequirement.class),
            Map.entry("has_move", MoveSetRequirement.class), Map.entry("has_move_type", MoveTypeRequirement.class),
            Map.entry("party_member", PartyMemberRequirement.class), Map.entry("properties", PokemonPropertiesRequirement.class),
            Map.entry("property_range", PropertyRangeRequirement.class), Map.entry("stat_compare", StatCompareRequirement.class),
            Map.entry("stat_equal", StatEqualRequirement.class), Map.entry("attack_defence_ratio", AttackDefenceRatioRequirement.class),
            Map.entry("time_range", TimeRangeRequirement.class), Map.entry("weather", WeatherRequirement.class),
            Map.entry("moon_phase", MoonPhaseRequirement.class), Map.entry("world", WorldRequirement.class),
            Map.entry("biome", BiomeRequirement.class), Map.entry("structure", StructureRequirement.class),
            Map.entry("area", AreaRequirement.class), Map.entry("advancement", AdvancementRequirement.class),
            Map.entry("chance", ChanceRequirement.class), Map.entry("any", AnyRequirement.class),
            Map.entry("blocks_traveled", BlocksTraveledRequirement.class),
            Map.entry("battle_critical_hits", BattleCriticalHitsRequirement.class),
            Map.entry("damage_taken", DamageTakenRequirement.class), Map.entry("recoil", RecoilRequirement.class),
            Map.entry("defeat", DefeatRequirement.class), Map.entry("use_move", UseMoveRequirement.class),
            Map.entry("negate", NegateRequirement.class));
    public static final PokemonSpecies INSTANCE = new PokemonSpecies();

    private final Map<class_2960, Species> species = new ConcurrentHashMap<>();
    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(Evolution.class, byVariant(Map.of("level_up", LevelUpEvolution.class,
                    "item_interact", ItemInteractionEvolution.class, "trade", TradeEvolution.class,
                    "block_click", BlockClickEvolution.class)))
            .registerTypeAdapter(Requirement.class, byVariant(REQUIREMENTS))
            .registerTypeAdapter(PokemonProperties.class, fromString(PokemonProperties.Companion::parse))
            .registerTypeAdapter(class_2960.class, fromString(class_2960::method_60654))
            .registerTypeAdapter(IntRange.class, fromString(PokemonSpecies::range))
            .registerTypeAdapter(TimeRange.class, fromString(s -> {
                TimeRange named = TimeRange.Companion.getTimeRanges().get(s.toLowerCase(Locale.ROOT));
                return named != null ? named
                        : new TimeRange(Arrays.stream(s.split(",")).map(PokemonSpecies::range).toArray(IntRange[]::new));
            }))
            .registerTypeAdapter(MoveTemplate.class, fromString(Moves.INSTANCE::named))
            .registerTypeAdapter(ElementalType.class, fromString(ElementalTypes.INSTANCE::get))
            .registerTypeAdapter(class_2073.class, (JsonDeserializer<class_2073>) (json, type, ctx) ->
                    class_2073.field_45754.parse(JsonOps.INSTANCE, json).getOrThrow())
            .registerTypeHierarchyAdapter(RegistryLikeCondition.class, fromString(s -> s.startsWith("#")
                    ? new RegistryLikeTagCondition<>(class_6862.method_40092(null, class_2960.method_60654(s.substring(1))))
                    : new RegistryLikeIdentifierCondition<>(class_2960.method_60654(s))))
            .create();

    private PokemonSpecies() {}

    private static <T> JsonDeserializer<T> fromString(Function<String, T> read) {
        return (json, type, ctx) -> read.apply(json.getAsString());
    }

    private static <T> JsonDeserializer<T> byVariant(Map<String, ? extends Class<? extends T>> classes) {
        return (json, type, ctx) -> {
            String variant = json.getAsJsonObject().get("variant").getAsString().toLowerCase(Locale.ROOT);
            Class<? extends T> c = classes.get(variant);
            if (c == null) throw new JsonParseException("Unknown " + type.getTypeName() + " variant: " + variant);
            return ctx.deserialize(json, c);
        };
    }

    private static IntRange range(String s) {
        String[] ab = s.trim().split("-");
        return new IntRange(Integer.parseInt(ab[0].trim()), Integer.parseInt(ab[ab.length - 1].trim()));
    }

    public Gson getGson() {
        return gson;
    }

    public Species getByIdentifier(class_2960 id) {
        return species.get(id);
    }

    /** The species of a name or id (bare names are in the cobblemon namespace), or a bare one the data lacks. */
    public Species named(String name) {
        class_2960 id = class_2960.method_60654(name.contains(":") ? name : "cobblemon:" + name.toLowerCase(Locale.ROOT));
        Species s = species.get(id);
        return s != null ? s : new Species().identify(id);
    }

    /** A species of the cobblemon namespace. */
    public Species getByName(String name) {
        class_2960 id = class_2960.method_12829("cobblemon:" + name);
        return id == null ? null : species.get(id);
    }

    /** Reads every data/<ns>/species/**.json below the roots; a later root replaces a species. */
    public void load(List<Path> roots) {
        for (Path root : roots) {
            Path data = root.resolve("data");
            if (!Files.isDirectory(data)) continue;
            try (Stream<Path> files = Files.walk(data)) {
                for (Path file : files.sorted().toList()) {
                    Path rel = data.relativize(file);
                    // Only files under a species folder are read, so species_additions files are
                    // skipped, unlike Cobblemon, which merges them into the species they target.
                    if (rel.getNameCount() < 3 || !rel.getName(1).toString().equals("species")
                            || !file.toString().endsWith(".json")) continue;
                    String name = file.getFileName().toString().replace(".json", "");
                    class_2960 id = class_2960.method_60654(rel.getName(0).toString().replace("/", "") + ":" + name);
                    try (Reader r = Files.newBufferedReader(file)) {
                        species.put(id, gson.fromJson(r, Species.class).identify(id));
                    } catch (RuntimeException e) {
                        LOG.warn("Could not read species {}: {}", file, e.toString());
                    }
                }
            } catch (IOException e) {
                LOG.warn("Could not read species data in {}: {}", root, e.toString());
            }
        }
    }
}
