// Stand-in for Cobblemon's move registry, by name.
package com.cobblemon.mod.common.api.moves;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Moves {
    public static final Moves INSTANCE = new Moves();

    private final Map<String, MoveTemplate> byName = new ConcurrentHashMap<>();

    public MoveTemplate getByName(String name) {
        return byName.get(name);
    }

    /** The registered move, or an untyped one of that name (data may name moves the game lacks). */
    public MoveTemplate named(String name) {
        MoveTemplate m = byName.get(name);
        return m != null ? m : new MoveTemplate(name, null);
    }

    /** Registers a move (the game does this while loading). */
    public void register(MoveTemplate move) {
        byName.put(move.getName(), move);
    }
}
