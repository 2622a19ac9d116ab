// Stand-in for Minecraft's registry entry: a keyed value with the tags it is in.
package net.minecraft;

import java.util.Optional;
import java.util.Set;

public final class class_6880<T> {
    private final class_5321<T> key;
    private final Set<class_2960> tags;

    public class_6880(class_5321<T> key, Set<class_2960> tags) {
        this.key = key;
        this.tags = tags;
    }

    public Optional<class_5321<T>> method_40230() {
        return Optional.of(key);
    }

    public boolean method_40220(class_6862<T> tag) {
        return tags.contains(tag.comp_327());
    }

    public boolean method_40226(class_2960 id) {
        return key.method_29177().equals(id);
    }
}
