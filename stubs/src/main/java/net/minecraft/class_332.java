// Stand-in for Minecraft's draw context: records what is drawn (fills, the tooltip box, text) so the
// host example can print a frame.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public final class class_332 {
    /** Each fill as {x1, y1, x2, y2, z}, z being 0 for a plain fill. */
    public final List<int[]> fills = new ArrayList<>();
    /** Tooltip backgrounds as {x, y, width, height}. */
    public final List<int[]> tooltipBoxes = new ArrayList<>();
    public final List<String> texts = new ArrayList<>();

    private final int width;
    private final int height;
    private final class_4587 matrices = new class_4587();
    private final class_4597.class_4598 consumers = new class_4597.class_4598(texts);

    public class_332(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public class_4587 method_51448() {
        return matrices;
    }

    public int method_51421() {
        return width;
    }

    public int method_51443() {
        return height;
    }

    public void method_25294(int x1, int y1, int x2, int y2, int argb) {
        fills.add(new int[]{x1, y1, x2, y2, 0});
    }

    public void method_51737(int x1, int y1, int x2, int y2, int z, int argb) {
        fills.add(new int[]{x1, y1, x2, y2, z});
    }

    public void method_51741(Runnable batch) {
        batch.run();
    }

    public class_4597.class_4598 method_51450() {
        return consumers;
    }
}
