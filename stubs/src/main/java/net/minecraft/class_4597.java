// Stand-in for Minecraft's vertex consumer provider: the immediate one records the text drawn into it.
package net.minecraft;

import java.util.List;

public interface class_4597 {
    final class class_4598 implements class_4597 {
        final List<String> texts;

        class_4598(List<String> texts) {
            this.texts = texts;
        }
    }
}
