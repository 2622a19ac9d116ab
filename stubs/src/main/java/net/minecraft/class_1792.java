// Stand-in for a Minecraft item: its display name and the item tags it is in.
package net.minecraft;

import java.util.Set;

public final class class_1792 {
    private final String name;
    final Set<class_2960> tags;

    public class_1792(String name, Set<class_2960> tags) {
        this.name = name;
        this.tags = tags;
    }

    /** The registered item, or a new one named after the id's path (the game knows every item). */
    public static class_1792 of(class_2960 id) {
        return class_7923.field_41178.method_17966(id).orElseGet(() -> {
            String path = id.method_12832().replace('_', ' ');
            return class_7923.field_41178.register(id, new class_1792(path.substring(0, 1).toUpperCase() + path.substring(1), Set.of()));
        });
    }

    public class_2561 method_7848() {
        return class_2561.method_43470(name);
    }
}
