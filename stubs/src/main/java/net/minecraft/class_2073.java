// Stand-in for Minecraft's item predicate: an optional item set (a tag or a list of items).
package net.minecraft;

import com.google.gson.JsonElement;
import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;

public final class class_2073 {
    /**
     * Reads {@code {"items": ...}} (no "items": any item), or the item set itself: an id, a "#tag"
     * or a list of ids.
     */
    public static final Codec<class_2073> field_45754 = (ops, json) -> {
        boolean object = json != null && json.isJsonObject();
        // Minecraft's codec accepts only an object here; this stub also reads a bare id, tag or
        // list as the item set.
        JsonElement items = object ? json.getAsJsonObject().get("items") : json;
        if (object && items == null) return DataResult.success(new class_2073(Optional.empty()));
        try {
            if (items.isJsonPrimitive() && items.getAsString().startsWith("#")) {
                class_6862<class_1792> tag = class_6862.method_40092(class_7924.field_41197,
                        class_2960.method_60654(items.getAsString().substring(1)));
                return DataResult.success(new class_2073(Optional.of(new class_6885<>(Either.left(tag)))));
            }
            List<class_6880<class_1792>> list = new ArrayList<>();
            for (JsonElement e : items.isJsonArray() ? items.getAsJsonArray().asList() : List.of(items)) {
                // Any well-formed id is accepted without a registry lookup, whereas Minecraft's
                // codec rejects items it does not know.
                list.add(new class_6880<>(new class_5321<>(class_2960.method_60654(e.getAsString())), Set.of()));
            }
            return DataResult.success(new class_2073(Optional.of(new class_6885<>(Either.right(list)))));
        } catch (RuntimeException e) {
            return DataResult.error("Not an item predicate: " + json);
        }
    };

    private final Optional<class_6885<class_1792>> items;

    private class_2073(Optional<class_6885<class_1792>> items) {
        this.items = items;
    }

    public Optional<class_6885<class_1792>> comp_1784() {
        return items;
    }

    public boolean method_8970(class_1799 stack) {
        if (items.isEmpty()) return true;
        if (stack.method_7960()) return false;
        boolean[] hit = {false};
        class_2960 id = class_7923.field_41178.method_10221(stack.method_7909());
        items.get().method_40248()
                .ifLeft(tag -> hit[0] = stack.method_31573(tag))
                .ifRight(list -> hit[0] = list.stream().anyMatch(entry -> entry.method_40226(id)));
        return hit[0];
    }
}
