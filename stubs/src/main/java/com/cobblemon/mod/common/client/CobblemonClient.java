// Stand-in for Cobblemon's client entry: the client's copy of the player's party.
package com.cobblemon.mod.common.client;

import com.cobblemon.mod.common.client.storage.ClientParty;

public final class CobblemonClient {
    public static final CobblemonClient INSTANCE = new CobblemonClient();

    private final Storage storage = new Storage();

    public Storage getStorage() {
        return storage;
    }

    public static final class Storage {
        private final ClientParty party = new ClientParty();

        public ClientParty getParty() {
            return party;
        }
    }
}
