package com.ralsavex.evolutionhelper.ui;

import com.cobblemon.mod.common.client.gui.summary.Summary;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.ralsavex.evolutionhelper.Constants;
import com.ralsavex.evolutionhelper.data.DefaultEvolutions;
import com.ralsavex.evolutionhelper.server.ServerSnapshot;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_5481;
import net.minecraft.class_5684;
import net.minecraft.class_8001;
import net.minecraft.class_8002;

import org.joml.Vector2ic;

/**
 * Cobblemon summary screen integration: a small icon at the panel's edge that shows the tooltip on
 * hover.
 */
public final class SummaryOverlay {

    /** The icon's size in GUI pixels. */
    public static final int ICON = 11;

    /**
     * The z the icon and tooltip are lifted to, so they draw above the summary screen.
     */
    public static final float FRONT_Z = 2500f;

    /**
     * For tests: run once after the icon has been drawn in a frame. Null by default.
     */
    public static volatile Runnable afterDrawTestHook;

    // The hook may render the screen again, which re-enters render(); this keeps the
    // hook from running inside itself.
    private static boolean inTestHook;

    /**
     * For tests: how many frames drew the icon.
     */
    public static volatile int iconFramesDrawn;

    /**
     * For tests: how many frames drew the tooltip.
     */
    public static volatile int tooltipFramesRendered;

    /**
     * Spacing in GUI pixels kept between the icon and the panel or screen edge.
     */
    private static final int GAP = 2;
    /** Opaque dark background behind the tooltip. */
    private static final int SOLID = 0xFF100010;

    // Cached reflectively.
    private static Field selectedField;
    /**
     * The lookup is tried once; a failure leaves the field null so neither reflection nor the
     * warning repeats each frame.
     */
    private static boolean selectedFieldLooked;

    private static boolean broken;
    private static int failures;

    /**
     * Tooltip cache for a single Pokemon; see tooltipFor.
     */
    private static UUID cachedFor;
    private static long cachedAtMillis;
    private static TooltipService.Built cached;

    private SummaryOverlay() {}

    public static boolean isSummary(class_437 screen) {
        return screen instanceof Summary;
    }

    /** Without an integrated server, start loading the standard data (never blocks on it). */
    public static void onOpen() {
        try {
            if (!ServerSnapshot.isIntegratedServer()) DefaultEvolutions.ensureLoading();
        } catch (Throwable t) {
            Constants.LOG.warn("Evolution Helper could not start reading the standard data", t);
        }
    }

    /** The Pokemon shown on this screen, read reflectively from its selectedPokemon field. */
    public static Pokemon selected(class_437 screen) {
        if (!selectedFieldLooked) {
            selectedFieldLooked = true;
            try {
                selectedField = Summary.class.getDeclaredField("selectedPokemon");
                selectedField.setAccessible(true);
            } catch (ReflectiveOperationException | RuntimeException e) {
                selectedField = null;
                Constants.LOG.warn("Evolution Helper: could not find the selected Pokemon on Cobblemon's summary screen ({}). The icon stays hidden.", e.toString());
            }
        }
        if (selectedField == null) return null;
        try {
            Object o = selectedField.get(screen);
            // Anything other than a Pokemon, null included, keeps the icon hidden.
            return o instanceof Pokemon pk ? pk : null;
        } catch (IllegalAccessException e) {
            return null;
        }
    }

    /**
     * The icon's home: above the panel's top-left corner; below the panel if there is no
     * room above, and inside its top-right corner if there is no room below either.
     */
    public static int[] iconRect(class_437 screen) {
        // The panel is 331x161, centred. A 427x240 screen gives px 48, py 39, so the icon sits at
        // (54, 26).
        int px = (screen.field_22789 - 331) / 2;
        int py = (screen.field_22790 - 161) / 2;
        int x = px + 6;
        int y = py - ICON - GAP;
        // At height 170: py 4, above gives -9, below gives 167, and 167 + 11 passes 168, so the
        // icon moves inside the top-right corner at y 7.
        if (y < GAP) {
            y = py + 161 + GAP;
            if (y + ICON > screen.field_22790 - GAP) {
                x = px + 331 - ICON - 4;
                y = py + 3;
            }
        }
        return new int[]{x, y, ICON, ICON};
    }

    /** The summary panel's rect. */
    public static int[] frameRect(class_437 screen) {
        int px = (screen.field_22789 - 331) / 2;
        int py = (screen.field_22790 - 161) / 2;
        return new int[]{px, py, 331, 161};
    }

    /**
     * Draws the icon and, on hover, the tooltip. Everything is wrapped: three failures in a row
     * turn the feature off for the session.
     */
    public static void render(class_437 screen, class_332 g, int mouseX, int mouseY) {
        if (broken) return;
        try {
            Pokemon p = selected(screen);
            if (p == null) return;

            int[] r = iconRect(screen);
            // Half-open test: the right and bottom edges are outside the icon.
            boolean hover = mouseX >= r[0] && mouseX < r[0] + r[2] && mouseY >= r[1] && mouseY < r[1] + r[3];

            // Lift into the front band for everything drawn here.
            g.method_51448().method_22903();
            try {
                g.method_51448().method_46416(0.0f, 0.0f, FRONT_Z);
                drawIcon(g, r[0], r[1], hover);
                iconFramesDrawn++;

                if (hover) {
                    TooltipService.Built b = tooltipFor(p);
                    List<class_5481> shown =
                            shownFor(b, g.method_51421(), g.method_51443());
                    drawTooltip(g, shown, mouseX, mouseY);
                    tooltipFramesRendered++;
                }
            } finally {
                g.method_51448().method_22909();
            }
            // A clean frame resets the count, so only three failures in a row switch the feature
            // off.
            failures = 0;
            // Last: the hook may re-enter this method, so nothing touches the graphics
            // context after it.
            Runnable hook = afterDrawTestHook;
            // A re-entered render still draws but skips the hook.
            if (hook != null && !inTestHook) {
                inTestHook = true;
                try { hook.run(); } finally { inTestHook = false; }
            }
        } catch (Throwable t) {
            failures++;
            Constants.LOG.warn("Evolution Helper had a problem drawing its icon (strike {} of 3)", failures, t);
            if (failures >= 3) {
                broken = true;
                Constants.LOG.warn("Evolution Helper turns itself off for this session so it cannot disturb the summary screen.");
            }
        }
    }

    /**
     * Word-wrap every line wider than {@code maxWidth}. Continuation lines are indented so a
     * wrapped sentence does not look like another line of the list.
     */
    static List<class_5481> wrap(List<class_2561> lines, int maxWidth) {
        class_327 font = class_310.method_1551().field_1772;
        // Continuation lines get six spaces prepended, so they are split at maxWidth minus that
        // width. The floor of 40 keeps narrow screens from cutting lines into near-empty pieces.
        int indent = font.method_1727("      ");
        List<class_5481> out = new ArrayList<>();
        int wrapped = 0;
        for (class_2561 c : lines) {
            if (font.method_27525(c) <= maxWidth) {
                out.add(c.method_30937());
                continue;
            }
            wrapped++;
            List<class_5481> parts =
                    font.method_1728(c, Math.max(40, maxWidth - indent));
            for (int i = 0; i < parts.size(); i++) {
                out.add(i == 0 ? parts.get(i)
                        : class_5481.method_30742(
                        class_5481.method_30747("      ",
                                class_2583.field_24360), parts.get(i)));
            }
        }
        // Counts source lines that needed wrapping, not the lines produced.
        lastWrappedLines = wrapped;
        return out;
    }

    public static volatile int lastWrappedLines;
    public static volatile int[] lastTooltipRect;

    /**
     * Draw the tooltip box: a solid background, the vanilla tooltip shell at z 400, then the
     * lines, placed so the box stays inside the window.
     */
    private static void drawTooltip(class_332 g, List<class_5481> lines, int mouseX, int mouseY) {
        if (lines.isEmpty()) return;
        class_327 font = class_310.method_1551().field_1772;

        // Each line is measured through its tooltip component.
        List<class_5684> parts = new ArrayList<>();
        int w = 0;
        // Same sizing as vanilla tooltips: a lone line is 2 px shorter, and with more lines the
        // first is followed by a 2 px gap (see the draw loop).
        int h = lines.size() == 1 ? -2 : 0;
        for (class_5481 line : lines) {
            class_5684 c = class_5684.method_32662(line);
            parts.add(c);
            w = Math.max(w, c.method_32664(font));
            h += c.method_32661();
        }
        // The vanilla positioner moves the box so it stays within the GUI size.
        Vector2ic at = class_8001.field_41687.method_47944(
                g.method_51421(), g.method_51443(), mouseX, mouseY, w, h);
        int x = at.x(), y = at.y();

        int bw = w, bh = h;
        // Corners (x1, y1, x2, y2) including the 4 px border, unlike iconRect's x, y, w, h.
        lastTooltipRect = new int[]{x - 4, y - 4, x + w + 4, y + h + 4};

        g.method_51448().method_22903();
        try {
            g.method_51741(() -> {
                // Two overlapping opaque rects at z 399 form a cross-shaped backing just under the
                // shell drawn at 400.
                g.method_51737(x - 4, y - 3, x + bw + 4, y + bh + 3, 399, SOLID);
                g.method_51737(x - 3, y - 4, x + bw + 3, y + bh + 4, 399, SOLID);
                class_8002.method_47946(g, x, y, bw, bh, 400);
            });
            // Text is lifted to z 400 so it lands on top of the shell.
            g.method_51448().method_46416(0.0f, 0.0f, 400.0f);
            int ty = y;
            for (int i = 0; i < parts.size(); i++) {
                class_5684 c = parts.get(i);
                c.method_32665(font, x, ty,
                        g.method_51448().method_23760().method_23761(), g.method_51450());
                ty += c.method_32661() + (i == 0 ? 2 : 0);
            }
        } finally {
            g.method_51448().method_22909();
        }
    }

    /**
     * Pokemon whose tooltip failed to build, so each is logged only once.
     */
    private static final Set<UUID> LOGGED_BUILD_FAILURES = ConcurrentHashMap.newKeySet();

    /**
     * The wrapped lines, cached with everything that can change them: the Built and the
     * screen size.
     */
    private static TooltipService.Built shownBuilt;
    private static int shownWidth, shownHeight;
    private static List<class_5481> shownLines;
    private static int shownWrapped;

    /**
     * The built tooltip, cached per Pokemon and rebuilt after 250 ms.
     */
    public static TooltipService.Built tooltipFor(Pokemon p) {
        long now = System.currentTimeMillis();
        // Rebuilt when nothing is cached, the Pokemon changed, or the copy is older than 250 ms.
        if (cached == null || !p.getUuid().equals(cachedFor) || now - cachedAtMillis > 250L) {
            TooltipService.Built built;
            try {
                built = TooltipService.build(p);
            } catch (RuntimeException | LinkageError e) {
                // Logged once per Pokemon, for at most 200 of them; a failure must never
                // blank the summary screen.
                if (LOGGED_BUILD_FAILURES.size() < 200 && LOGGED_BUILD_FAILURES.add(p.getUuid())) {
                    Constants.LOG.warn("Evolution Helper could not build the tooltip for one Pokemon (logged once for this one)", e);
                }
                // A failed result is cached like a good one, so a failing build is retried at most
                // every 250 ms.
                built = TooltipService.failed();
            }
            cached = built;
            cachedFor = p.getUuid();
            cachedAtMillis = now;
        }
        return cached;
    }

    /**
     * The lines to draw at this screen size, cached alongside what they were made for.
     */
    private static List<class_5481> shownFor(
            TooltipService.Built b, int guiWidth, int guiHeight) {
        // The Built is compared by identity: each rebuild forces a re-wrap even when the text is
        // unchanged.
        if (b != shownBuilt || guiWidth != shownWidth || guiHeight != shownHeight || shownLines == null) {
            List<class_5481> wrapped = wrap(b.lines, guiWidth - 24);
            // wrap sets lastWrappedLines; it is saved here so frames served from the cache restore
            // it below.
            shownWrapped = lastWrappedLines;
            shownLines = fitHeight(wrapped, guiHeight);
            shownBuilt = b;
            shownWidth = guiWidth;
            shownHeight = guiHeight;
        }
        lastWrappedLines = shownWrapped;
        return shownLines;
    }

    /**
     * Never taller than the screen: show what fits and say how many lines were left out.
     */
    public static List<class_5481> fitHeight(
            List<class_5481> lines, int guiHeight) {
        // At height 240: 22 lines fit, so 30 lines become 21 plus "... and 9 more". At least 3
        // lines on tiny screens.
        int maxLines = Math.max(3, (guiHeight - 18) / 10);
        if (lines.size() <= maxLines) return lines;
        List<class_5481> out =
                new ArrayList<>(lines.subList(0, maxLines - 1));
        int dropped = lines.size() - (maxLines - 1);
        out.add(class_2561.method_43470("... and " + dropped + " more")
                .method_27695(class_124.field_1080,
                        class_124.field_1056).method_30937());
        return out;
    }

    /** A fresh, uncached tooltip. */
    public static List<class_2561> freshTooltip(Pokemon p) {
        // Skips the cache and its failure handling, so exceptions from build reach the caller.
        return TooltipService.build(p).lines;
    }

    private static void drawIcon(class_332 g, int x, int y, boolean hover) {
        // Colours are ARGB; the fill is slightly translucent.
        int border = hover ? 0xFFFFE680 : 0xFFE0B040;
        int fill = hover ? 0xE02A3A55 : 0xE01A2238;
        int arrow = hover ? 0xFFFFFFFF : 0xFFFFE680;

        g.method_25294(x, y, x + ICON, y + ICON, border);
        g.method_25294(x + 1, y + 1, x + ICON - 1, y + ICON - 1, fill);

        // Evolution arrow: a stem with a pointed head, drawn from filled rects (no asset needed).
        int cx = x + ICON / 2;
        // Head rows widen to 1, 3, 5 and 7 px around the centre column, then a 3 px stem three
        // rows tall.
        g.method_25294(cx, y + 2, cx + 1, y + 3, arrow);
        g.method_25294(cx - 1, y + 3, cx + 2, y + 4, arrow);
        g.method_25294(cx - 2, y + 4, cx + 3, y + 5, arrow);
        g.method_25294(cx - 3, y + 5, cx + 4, y + 6, arrow);
        g.method_25294(cx - 1, y + 6, cx + 2, y + 9, arrow);
    }
}
