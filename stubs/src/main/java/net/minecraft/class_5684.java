// Stand-in for Minecraft's tooltip component: one line of text, 10 px high.
package net.minecraft;

import org.joml.Matrix4f;

public final class class_5684 {
    private final class_5481 text;

    private class_5684(class_5481 text) {
        this.text = text;
    }

    public static class_5684 method_32662(class_5481 text) {
        return new class_5684(text);
    }

    public int method_32664(class_327 font) {
        return font.method_1727(text.toString());
    }

    public int method_32661() {
        return 10;
    }

    public void method_32665(class_327 font, int x, int y, Matrix4f matrix, class_4597.class_4598 consumers) {
        // Only records the string; x, y, font and matrix are ignored, where Minecraft draws the
        // text at x, y.
        consumers.texts.add(text.toString());
    }
}
