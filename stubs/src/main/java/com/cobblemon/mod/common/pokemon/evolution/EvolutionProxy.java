// Stand-in for Cobblemon's evolution proxy: on the client, the evolutions the server says are ready
// now; on the server, the Pokémon's progress trackers.
package com.cobblemon.mod.common.pokemon.evolution;

import com.cobblemon.mod.common.api.pokemon.evolution.EvolutionDisplay;
import com.cobblemon.mod.common.api.pokemon.evolution.progress.EvolutionProgress;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class EvolutionProxy {
    private final boolean client;
    private final List<EvolutionDisplay> ready = new CopyOnWriteArrayList<>();
    private final Server server = new Server();

    public EvolutionProxy(boolean client) {
        this.client = client;
    }

    public boolean isClient() {
        return client;
    }

    public List<EvolutionDisplay> client() {
        if (!client) throw new IllegalStateException("Not a client-side Pokémon");
        return ready;
    }

    public Server server() {
        if (client) throw new IllegalStateException("Not a server-side Pokémon");
        return server;
    }

    public static final class Server {
        private final List<EvolutionProgress<?>> progress = new CopyOnWriteArrayList<>();

        public List<EvolutionProgress<?>> progress() {
            return progress;
        }
    }
}
