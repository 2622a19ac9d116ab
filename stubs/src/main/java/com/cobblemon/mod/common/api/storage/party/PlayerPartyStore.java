// Stand-in for Cobblemon's server-side party of one player.
package com.cobblemon.mod.common.api.storage.party;

import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.concurrent.CopyOnWriteArrayList;

public final class PlayerPartyStore extends CopyOnWriteArrayList<Pokemon> {
}
