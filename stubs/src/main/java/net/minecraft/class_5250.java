// Stand-in for Minecraft's mutable text: a literal with formats and appended siblings.
package net.minecraft;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class class_5250 implements class_2561 {
    private final String literal;
    private final List<class_124> formats = new ArrayList<>();
    private final List<class_2561> siblings = new ArrayList<>();

    class_5250(String literal) {
        this.literal = literal;
    }

    public class_5250 method_27692(class_124 format) {
        formats.add(format);
        return this;
    }

    public class_5250 method_27695(class_124... formats) {
        this.formats.addAll(Arrays.asList(formats));
        return this;
    }

    public class_5250 method_10852(class_2561 text) {
        siblings.add(text);
        return this;
    }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(literal);
        for (class_2561 s : siblings) sb.append(s.getString());
        return sb.toString();
    }

    @Override
    public class_5481 method_30937() {
        // The formats collected above never reach this ordered text, unlike Minecraft, where each
        // part keeps its own style.
        return class_5481.method_30747(getString(), class_2583.field_24360);
    }
}
