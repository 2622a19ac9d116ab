// Stand-in for DataFixerUpper's codec, reduced to decoding a Gson tree.
package com.mojang.serialization;

import com.google.gson.JsonElement;

@FunctionalInterface
public interface Codec<A> {
    DataResult<A> parse(JsonOps ops, JsonElement input);
}
