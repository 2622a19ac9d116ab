package com.ralsavex.evolutionhelper.server;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.pokemon.evolution.Evolution;
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.ralsavex.evolutionhelper.Constants;
import com.ralsavex.evolutionhelper.data.EvoDef;
import com.ralsavex.evolutionhelper.data.LiveConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * One player's Pokémon, read by the integrated server.
 *
 * In single player the integrated server runs in this process: ask it, on its own
 * thread, to read the real Pokémon off the real player's party. The answer is kept
 * as the latest snapshot; a failed read is kept as a snapshot without data.
 */
public final class ServerSnapshot {

    /**
     * Immutable once built. Null defs means the read failed or the Pokemon was not in the party.
     */
    public static final class Snapshot {
        /** Which Pokémon this was read from. */
        public final UUID pokemon;
        /**
         * What the server says, or null when the server could not read it.
         */
        public final List<EvoDef> defs;
        public final long createdMillis;

        Snapshot(UUID pokemon, List<EvoDef> defs) {
            this.pokemon = pokemon;
            this.defs = defs;
            // Stamped on the server thread when the answer is made, not when it was asked for.
            this.createdMillis = System.currentTimeMillis();
        }
    }

    // Written on the server thread and read on the render thread; a Snapshot is
    // never mutated once created.
    private static volatile Snapshot latest;

    private static volatile long lastRequestMillis;
    private static volatile UUID lastRequestedPokemon;

    private ServerSnapshot() {}

    /** True when there is a server in this process to ask. */
    public static boolean isIntegratedServer() {
        return class_310.method_1551().method_1576() != null;
    }

    /** The freshest answer for this Pokémon, or null if there is none for it. */
    public static Snapshot latestFor(UUID pokemon) {
        Snapshot s = latest;
        // Only one snapshot is kept, for the last Pokemon answered; a different Pokemon gets null
        // until its own read lands.
        return s != null && s.pokemon.equals(pokemon) ? s : null;
    }

    /**
     * Ask the server for a fresh read, unless the same Pokémon was asked for less
     * than 400 ms ago.
     */
    public static void request(Pokemon clientPokemon) {
        long now = System.currentTimeMillis();
        UUID id = clientPokemon.getUuid();
        // Only repeats for the same Pokemon are throttled. Asks at 1000 and 1300 ms: the second is
        // skipped; one at 1450 goes through. Another Pokemon always goes through.
        if (id.equals(lastRequestedPokemon) && now - lastRequestMillis < 400L) return;
        requestNow(clientPokemon);
    }

    /**
     * Ask for a fresh read with no throttle. Does nothing without an integrated
     * server or a local player.
     */
    public static void requestNow(Pokemon clientPokemon) {
        class_310 mc = class_310.method_1551();
        MinecraftServer server = mc.method_1576();
        if (server == null || mc.field_1724 == null) return;

        // Stamped before the task runs, so the 400 ms counts from the ask, not the answer.
        lastRequestMillis = System.currentTimeMillis();
        final UUID pokemonId = clientPokemon.getUuid();
        lastRequestedPokemon = pokemonId;
        // Ids are taken on the client thread; the lambda runs later on the server thread and
        // touches no client objects.
        final UUID playerId = mc.field_1724.method_5667();

        server.execute(() -> {
            // Anything wrong on the server side must end here as "no answer", not as an
            // exception escaping into the server thread.
            try {
                class_3222 player = server.method_3760().method_14602(playerId);
                // A missing player leaves the previous snapshot in place.
                if (player == null) return;
                PlayerPartyStore party = Cobblemon.INSTANCE.getStorage().getParty(player);
                Pokemon mine = null;
                for (Pokemon p : party) {
                    if (p != null && p.getUuid().equals(pokemonId)) { mine = p; break; }
                }
                // Recorded as answered-without-data so latestFor stops returning an older read of
                // this Pokemon.
                if (mine == null) { latest = new Snapshot(pokemonId, null); return; }

                List<EvoDef> defs = new ArrayList<>();
                int i = 0;
                for (Evolution e : mine.getEvolutions()) {
                    // The index is the evolution's position in getEvolutions order, from 0.
                    defs.add(LiveConverter.evolution(e, i++, mine));
                }
                latest = new Snapshot(pokemonId, defs);
            } catch (Throwable t) {
                // Logged once per Pokémon, for at most 200 of them.
                if (LOGGED_FAILURES.size() < 200 && LOGGED_FAILURES.add(pokemonId)) {
                    Constants.LOG.warn("Evolution Helper could not read the integrated server's data for a Pokemon (logged once for this one)", t);
                }
                latest = new Snapshot(pokemonId, null);
            }
        });
    }

    private static final Set<UUID> LOGGED_FAILURES =
            ConcurrentHashMap.newKeySet();
}
