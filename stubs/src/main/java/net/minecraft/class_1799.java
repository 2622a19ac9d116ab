// Stand-in for a Minecraft item stack (a single item, or the empty stack).
package net.minecraft;

public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799(null);

    private final class_1792 item;

    public class_1799(class_1792 item) {
        this.item = item;
    }

    public boolean method_7960() {
        return item == null;
    }

    public class_1792 method_7909() {
        return item;
    }

    public class_2561 method_7964() {
        return item == null ? class_2561.method_43470("Air") : item.method_7848();
    }

    public boolean method_31573(class_6862<class_1792> tag) {
        return item != null && item.tags.contains(tag.comp_327());
    }
}
