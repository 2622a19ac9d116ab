// Stand-in for Minecraft's tooltip positioner: right of and above the mouse, kept on screen.
package net.minecraft;

import org.joml.Vector2i;
import org.joml.Vector2ic;

public interface class_8001 {
    class_8001 field_41687 = (screenWidth, screenHeight, mouseX, mouseY, width, height) -> {
        int x = mouseX + 12;
        int y = mouseY - 12;
        if (x + width > screenWidth - 4) x = Math.max(4, mouseX - 16 - width);
        if (y + height > screenHeight - 4) y = screenHeight - 4 - height;
        return new Vector2i(x, Math.max(4, y));
    };

    Vector2ic method_47944(int screenWidth, int screenHeight, int mouseX, int mouseY, int width, int height);
}
