// The host example: plays the part of the game and its loader for the stand-in. It reads a scenario
// file, loads the mods, shows the title screen, opens the summary screen on one party member and draws
// frames, printing what each frame drew.
package net.minecraft.client.main;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.moves.MoveTemplate;
import com.cobblemon.mod.common.api.moves.Moves;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.api.pokemon.evolution.EvolutionDisplay;
import com.cobblemon.mod.common.api.pokemon.evolution.progress.EvolutionProgress;
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.api.types.ElementalTypes;
import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.client.gui.summary.Summary;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.evolution.progress.DamageTakenEvolutionProgress;
import com.cobblemon.mod.common.pokemon.evolution.progress.DefeatEvolutionProgress;
import com.cobblemon.mod.common.pokemon.evolution.progress.LastBattleCriticalHitsEvolutionProgress;
import com.cobblemon.mod.common.pokemon.evolution.progress.RecoilEvolutionProgress;
import com.cobblemon.mod.common.pokemon.evolution.progress.UseMoveEvolutionProgress;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_442;
import net.minecraft.class_5321;
import net.minecraft.class_638;
import net.minecraft.class_6880;
import net.minecraft.class_746;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

public final class Main {
    private static int width = 427;
    private static int height = 240;

    private Main() {}

    /**
     * Unlike Minecraft's client entry point, which parses launch options and runs the game until
     * the window closes, this takes one scenario file and returns after at most five frames.
     */
    public static void main(String[] args) throws Exception {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        if (args.length != 1) {
            System.out.println("usage: Main <scenario.json>");
            System.exit(2);
        }
        Summary summary = start(Path.of(args[0]));
        int[] icon = null;
        // Minecraft renders every frame in its game loop; here five frames at most are drawn, 400
        // ms apart, and the loop stops early once a frame draws no icon.
        for (int frame = 1; frame <= 5; frame++) {
            int mx = icon == null ? 0 : icon[0] + icon[2] / 2, my = icon == null ? 0 : icon[1] + icon[3] / 2;
            class_332 g = frame(summary, mx, my);
            int[] drawn = iconRect(g);
            icon = icon == null ? drawn : icon;
            System.out.printf("frame %d, mouse at %d,%d: %s%n", frame, mx, my, drawn == null ? "no icon"
                    : "icon at " + drawn[0] + "," + drawn[1] + " size " + drawn[2] + "x" + drawn[3]);
            for (int[] box : g.tooltipBoxes) {
                System.out.printf("  tooltip at %d,%d size %dx%d%n", box[0], box[1], box[2], box[3]);
            }
            for (String line : g.texts) System.out.println("  | " + line);
            if (icon == null) break;
            Thread.sleep(400);
        }
    }

    /** The bounding box {x, y, w, h} of the plain fills of a frame (the icon), or null. */
    public static int[] iconRect(class_332 g) {
        int[] r = null;
        for (int[] f : g.fills) {
            if (f[4] != 0) continue;
            r = r == null ? new int[]{f[0], f[1], f[2], f[3]}
                    : new int[]{Math.min(r[0], f[0]), Math.min(r[1], f[1]), Math.max(r[2], f[2]), Math.max(r[3], f[3])};
        }
        return r == null ? null : new int[]{r[0], r[1], r[2] - r[0], r[3] - r[1]};
    }

    /** Draws one frame of a screen with the mouse at x, y. */
    public static class_332 frame(class_437 screen, int mouseX, int mouseY) {
        class_332 g = new class_332(screen.field_22789, screen.field_22790);
        // Only the after-render screen event runs, on a fresh draw context; Minecraft renders the
        // screen itself first and then fires this event.
        ScreenEvents.afterRender(screen).invoker().afterRender(screen, g, mouseX, mouseY, 0f);
        return g;
    }

    private static void open(class_437 screen, int width, int height) {
        screen.field_22789 = width;
        screen.field_22790 = height;
        // Only the size is set and the after-init event fired; Minecraft's screen opening also
        // calls the screen's own init before Fabric fires this event.
        ScreenEvents.AFTER_INIT.invoker().afterInit(class_310.method_1551(), screen, width, height);
    }

    /** Launches the game on a scenario and opens the summary screen on the selected party member. */
    public static Summary start(Path scenarioFile) throws IOException {
        return openSummary(join(scenarioFile));
    }

    /** Opens the summary screen on a Pokémon. */
    public static Summary openSummary(Pokemon selected) {
        Summary summary = new Summary(selected);
        open(summary, width, height);
        return summary;
    }

    /**
     * Launches the game on a scenario, the game directory being the file's folder, shows the title
     * screen and joins the world. Returns the selected party member.
     */
    public static Pokemon join(Path scenarioFile) throws IOException {
        JsonObject sc = JsonParser.parseString(Files.readString(scenarioFile)).getAsJsonObject();
        FabricLoader loader = FabricLoader.launch(scenarioFile.toAbsolutePath().getParent());
        JsonObject items = object(sc, "items");
        for (String id : items.keySet()) {
            JsonObject item = items.getAsJsonObject(id);
            Set<class_2960> tags = new HashSet<>();
            if (item.has("tags")) item.getAsJsonArray("tags").forEach(t -> tags.add(class_2960.method_60654(t.getAsString())));
            String name = item.has("name") ? item.get("name").getAsString() : id;
            class_7923.field_41178.register(class_2960.method_60654(id), new class_1792(name, tags));
        }
        object(sc, "moves").entrySet().forEach(m -> Moves.INSTANCE.register(
                new MoveTemplate(m.getKey(), ElementalTypes.INSTANCE.get(m.getValue().getAsString()))));
        for (ModInitializer m : loader.getEntrypoints("main", ModInitializer.class)) m.onInitialize();
        for (ClientModInitializer m : loader.getEntrypoints("client", ClientModInitializer.class)) m.onInitializeClient();

        if (sc.has("window")) {
            width = sc.getAsJsonArray("window").get(0).getAsInt();
            height = sc.getAsJsonArray("window").get(1).getAsInt();
        }
        open(new class_442(), width, height);

        // Joining the world: the species data of the mods and the datapacks, the world, the party.
        List<Path> roots = new ArrayList<>();
        for (ModContainer mod : loader.getAllMods()) roots.addAll(mod.getRootPaths());
        Path packs = loader.getGameDir().resolve("datapacks");
        if (Files.isDirectory(packs)) {
            try (Stream<Path> list = Files.list(packs)) {
                for (Path p : list.sorted().toList()) {
                    if (Files.isDirectory(p)) roots.add(p);
                    else if (p.toString().endsWith(".zip")) roots.add(FileSystems.newFileSystem(p).getPath("/"));
                }
            }
        }
        PokemonSpecies.INSTANCE.load(roots);

        JsonObject w = object(sc, "world");
        Set<class_2960> biomeTags = new HashSet<>();
        if (w.has("biomeTags")) w.getAsJsonArray("biomeTags").forEach(t -> biomeTags.add(class_2960.method_60654(t.getAsString())));
        class_310 mc = class_310.method_1551();
        mc.field_1687 = new class_638(w.has("time") ? w.get("time").getAsLong() : 6000L,
                w.has("raining") && w.get("raining").getAsBoolean(),
                w.has("thundering") && w.get("thundering").getAsBoolean(),
                w.has("moonPhase") ? w.get("moonPhase").getAsInt() : 0,
                new class_5321<>(class_2960.method_60654(w.has("dimension") ? w.get("dimension").getAsString() : "minecraft:overworld")),
                new class_6880<>(new class_5321<>(class_2960.method_60654(w.has("biome") ? w.get("biome").getAsString() : "minecraft:plains")), biomeTags));
        UUID playerId = UUID.randomUUID();
        // The player gets a random uuid here and stands at a fixed block, where Minecraft takes
        // the uuid from the logged-in session and the position from the world.
        mc.field_1724 = new class_746(playerId, new class_2338(0, 64, 0), sc.has("mainHand")
                ? new class_1799(class_1792.of(class_2960.method_60654(sc.get("mainHand").getAsString()))) : class_1799.field_8037);

        PlayerPartyStore serverParty = null;
        if (sc.has("singlePlayer") && sc.get("singlePlayer").getAsBoolean()) {
            // Unlike a real integrated server, this one loads no world; it only holds the player
            // list and runs tasks on its own daemon thread.
            MinecraftServer server = new MinecraftServer();
            class_3222 player = new class_3222(playerId);
            server.method_3760().add(player);
            serverParty = Cobblemon.INSTANCE.getStorage().getParty(player);
            mc.setServer(server);
        }
        List<Pokemon> party = CobblemonClient.INSTANCE.getStorage().getParty();
        for (JsonElement e : sc.getAsJsonArray("party")) {
            JsonObject member = e.getAsJsonObject();
            PokemonProperties props = PokemonProperties.Companion.parse(member.get("pokemon").getAsString());
            UUID id = UUID.randomUUID();
            Pokemon client = props.apply(new Pokemon(id, true));
            for (Map.Entry<String, JsonElement> r : object(member, "ready").entrySet()) {
                client.getEvolutionProxy().client().add(new EvolutionDisplay(r.getKey(), PokemonSpecies.INSTANCE.named(r.getValue().getAsString())));
            }
            party.add(client);
            if (serverParty == null) continue;
            Pokemon server = props.apply(new Pokemon(id, false));
            if (member.has("progress")) {
                for (JsonElement p : member.getAsJsonArray("progress")) server.getEvolutionProxy().server().progress().add(progress(p.getAsJsonObject()));
            }
            serverParty.add(server);
        }
        return party.get(sc.has("selected") ? sc.get("selected").getAsInt() : 0);
    }

    private static JsonObject object(JsonObject o, String key) {
        return o.has(key) ? o.getAsJsonObject(key) : new JsonObject();
    }

    /** A server progress tracker from {"variant": ..., "amount": n, "target"/"move": ...}. */
    private static EvolutionProgress<?> progress(JsonObject p) {
        int amount = p.get("amount").getAsInt();
        return switch (p.get("variant").getAsString()) {
            case "defeat" -> new DefeatEvolutionProgress(PokemonProperties.Companion.parse(p.get("target").getAsString()), amount);
            case "use_move" -> new UseMoveEvolutionProgress(Moves.INSTANCE.named(p.get("move").getAsString()), amount);
            case "damage_taken" -> new DamageTakenEvolutionProgress(amount);
            case "battle_critical_hits" -> new LastBattleCriticalHitsEvolutionProgress(amount);
            case "recoil" -> new RecoilEvolutionProgress(amount);
            default -> throw new IllegalArgumentException("Unknown progress variant: " + p.get("variant"));
        };
    }
}
