// Stand-in for Cobblemon's server-side entry: the storage of each player's party.
package com.cobblemon.mod.common;

import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_3222;

public final class Cobblemon {
    public static final Cobblemon INSTANCE = new Cobblemon();

    private final Storage storage = new Storage();

    public Storage getStorage() {
        return storage;
    }

    /** The parties by player uuid. */
    public static final class Storage extends ConcurrentHashMap<UUID, PlayerPartyStore> {
        public PlayerPartyStore getParty(class_3222 player) {
            return computeIfAbsent(player.method_5667(), id -> new PlayerPartyStore());
        }
    }
}
