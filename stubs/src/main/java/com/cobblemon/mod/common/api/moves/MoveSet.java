// Stand-in for Cobblemon's move set.
package com.cobblemon.mod.common.api.moves;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MoveSet {
    private final List<Move> moves = new CopyOnWriteArrayList<>();

    /**
     * Live unbounded list; Cobblemon's move set has four slots.
     */
    public List<Move> getMoves() {
        return moves;
    }
}
