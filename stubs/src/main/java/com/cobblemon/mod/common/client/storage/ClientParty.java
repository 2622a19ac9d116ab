// Stand-in for Cobblemon's client party: the party slots, in order.
package com.cobblemon.mod.common.client.storage;

import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.concurrent.CopyOnWriteArrayList;

public final class ClientParty extends CopyOnWriteArrayList<Pokemon> {
}
