// Stand-in for Minecraft's font: every character is 6 px wide; lines wrap at spaces.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public final class class_327 {

    public int method_1727(String text) {
        return text.codePointCount(0, text.length()) * 6;
    }

    public int method_27525(class_2561 text) {
        return method_1727(text.getString());
    }

    public List<class_5481> method_1728(class_2561 text, int maxWidth) {
        List<class_5481> out = new ArrayList<>();
        String line = null;
        for (String word : text.getString().split(" ", -1)) {
            String next = line == null ? word : line + " " + word;
            // A word wider than the limit stays whole here; Minecraft's font breaks it mid-word.
            if (line != null && !line.isBlank() && method_1727(next) > maxWidth) {
                out.add(class_5481.method_30747(line, class_2583.field_24360));
                next = word;
            }
            line = next;
        }
        out.add(class_5481.method_30747(line, class_2583.field_24360));
        return out;
    }
}
