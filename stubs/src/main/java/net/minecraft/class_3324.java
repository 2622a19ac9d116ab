// Stand-in for Minecraft's server player manager: the players online, by uuid.
package net.minecraft;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class class_3324 {
    private final Map<UUID, class_3222> players = new ConcurrentHashMap<>();

    /** A player joins. */
    public void add(class_3222 player) {
        players.put(player.method_5667(), player);
    }

    public class_3222 method_14602(UUID uuid) {
        return players.get(uuid);
    }
}
