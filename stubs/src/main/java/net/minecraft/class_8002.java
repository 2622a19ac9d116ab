// Stand-in for Minecraft's tooltip background renderer: records the box on the draw context.
package net.minecraft;

public final class class_8002 {
    private class_8002() {}

    public static void method_47946(class_332 context, int x, int y, int width, int height, int z) {
        context.tooltipBoxes.add(new int[]{x, y, width, height});
    }
}
