// Stand-in for Minecraft's text component (only its plain string is kept).
package net.minecraft;

public interface class_2561 {
    String getString();

    class_5481 method_30937();

    static class_5250 method_43470(String literal) {
        return new class_5250(literal);
    }
}
