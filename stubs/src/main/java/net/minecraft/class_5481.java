// Stand-in for Minecraft's ordered text: a run of characters ready to draw (toString gives them).
package net.minecraft;

public final class class_5481 {
    private final String text;

    private class_5481(String text) {
        this.text = text;
    }

    public static class_5481 method_30742(class_5481 first, class_5481 second) {
        return new class_5481(first.text + second.text);
    }

    public static class_5481 method_30747(String text, class_2583 style) {
        return new class_5481(text);
    }

    @Override
    public String toString() {
        return text;
    }
}
