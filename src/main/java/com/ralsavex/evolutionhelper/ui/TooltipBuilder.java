/*
 * Turns a list of EvoLine entries into tooltip rows for display. build always renders the full
 * layout first through buildFull. It switches to buildCompact only when that result is longer than
 * MAX_LINES and there are two or more evolutions. Both layouts decide each entry's rows in the
 * same order (waiting first, then a merged ready line, then context and requirements) and append
 * DEFAULT_DATA_NOTE last when standardData is true. addRequirement walks nested requirements for
 * the full layout, while cut keeps compact rows short. The class holds no state and every method
 * is static.
 */
package com.ralsavex.evolutionhelper.ui;

import com.ralsavex.evolutionhelper.describe.EvoLine;
import com.ralsavex.evolutionhelper.describe.ReqLine;
import com.ralsavex.evolutionhelper.describe.Status;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_5250;

/**
 * Turns evolution lines into tooltip components.
 *
 * <p>If the full list is longer than {@link #MAX_LINES} and there are at least two
 * evolutions, it falls back to a compact version with one row per evolution.</p>
 */
public final class TooltipBuilder {

    private TooltipBuilder() {}

    public static final String DEFAULT_DATA_NOTE =
            "Standard data from your installed mods; this server may differ.";

    public static final String DOES_NOT_EVOLVE = "Does not evolve";
    public static final String NO_DATA = "No evolution data for this Pokémon in your installed mods";
    public static final String UNREADABLE = "Could not read this Pokémon's evolutions";
    public static final String READY = "Ready to evolve";
    public static final String WAITING = "Ready: click Evolve on this screen";
    public static final String WAITING_HIDDEN = "Ready, but the held Everstone hides the Evolve button";
    public static final String READY_PREFIX = "Ready: ";
    public static final String LOADING = "Reading evolution data...";

    public static final String TICK = "✔";
    public static final String CROSS = "✘";
    public static final String UNKNOWN = "?";

    /** Cap on tooltip length before switching to the compact layout. */
    public static final int MAX_LINES = 21;

    /**
     * Upper bound on compact text length: longer text becomes 55 characters plus "…", so a cut
     * string never exceeds 56 characters.
     */
    private static final int COMPACT_TEXT_MAX = 56;

    /**
     * The full list is built even when it is then discarded, because its size decides the layout.
     * A single evolution stays in full form however long it gets, while three evolutions producing
     * 22 rows switch to compact.
     */
    public static List<class_2561> build(List<EvoLine> evolutions, boolean standardData) {
        List<class_2561> full = buildFull(evolutions, standardData);
        if (full.size() > MAX_LINES && evolutions.size() >= 2) {
            return buildCompact(evolutions, standardData);
        }
        return full;
    }

    /**
     * Compact mode: one row per evolution, showing either its ready status or the
     * first open requirement plus a count of the rest.
     */
    private static List<class_2561> buildCompact(List<EvoLine> evolutions, boolean standardData) {
        List<class_2561> out = new ArrayList<>();
        for (EvoLine e : evolutions) {
            class_5250 row = class_2561.method_43470("→ " + e.target)
                    .method_27692(class_124.field_1054);
            // Context must be non-null because its first character is read below to lowercase it.
            boolean merged = e.ready && e.mergesReady && e.context != null;
            // Waiting wins over every other case, so no requirements appear on a waiting row.
            if (e.waiting) {
                row.method_10852(class_2561.method_43470(" — " + TICK + " "
                                + (e.evolveHidden ? WAITING_HIDDEN : WAITING))
                        .method_27692(class_124.field_1060));
            } else if (merged) {
                // Lowercases only the first character of the context after the prefix, so "Level
                // 16 or higher" shows as "Ready: level 16 or higher".
                row.method_10852(class_2561.method_43470(" — " + TICK + " " + READY_PREFIX
                                + Character.toLowerCase(e.context.charAt(0))
                                + e.context.substring(1))
                        .method_27692(class_124.field_1060));
            } else {
                if (e.context != null) {
                    row.method_10852(class_2561.method_43470(" — " + cut(e.context))
                            .method_27692(class_124.field_1080));
                }
                // Counts only top-level requirements that are not MET; both NOT_MET and unknown
                // ones count, and children are never inspected here.
                ReqLine firstOpen = null;
                int open = 0;
                for (ReqLine r : e.requirements) {
                    if (r.status != Status.MET) {
                        open++;
                        if (firstOpen == null) firstOpen = r;
                    }
                }
                // Only the first open requirement is shown. For example, three open requirements
                // whose first is NOT_MET give "✘ <text>, +2 more".
                if (firstOpen != null) {
                    boolean cross = firstOpen.status == Status.NOT_MET;
                    // Uses ", " when context was already appended to the row, otherwise " — ", so
                    // the row reads as one sentence.
                    row.method_10852(class_2561.method_43470((e.context != null ? ", " : " — ")
                                    + (cross ? CROSS : UNKNOWN) + " " + cut(firstOpen.text))
                            .method_27692(cross ? class_124.field_1061 : class_124.field_1080));
                    if (open > 1) {
                        row.method_10852(class_2561.method_43470(", +" + (open - 1) + " more")
                                .method_27692(class_124.field_1080));
                    }
                } else if (e.ready) {
                    row.method_10852(class_2561.method_43470((e.context != null ? ", " : " — ") + TICK + " " + READY)
                            .method_27692(class_124.field_1060));
                }
            }
            out.add(row);
        }
        if (standardData) {
            out.add(class_2561.method_43470(DEFAULT_DATA_NOTE)
                    .method_27695(class_124.field_1063, class_124.field_1056));
        }
        return out;
    }

    /**
     * Text of up to 56 characters is returned unchanged. For "Hold item: …" longer than that, the
     * colon at index 9 yields "Hold item". A colon at index 0 or at 56 or beyond falls through to
     * truncation.
     */
    private static String cut(String text) {
        if (text.length() <= COMPACT_TEXT_MAX) return text;
        // Prefer the part before the first ": " when it fits; otherwise truncate with an ellipsis.
        int colon = text.indexOf(": ");
        if (colon > 0 && colon < COMPACT_TEXT_MAX) return text.substring(0, colon);
        return text.substring(0, COMPACT_TEXT_MAX - 1) + "…";
    }

    /**
     * An empty list gives the single DOES_NOT_EVOLVE row with no "Evolutions" heading, but still
     * gets the data note when standardData is true.
     */
    private static List<class_2561> buildFull(List<EvoLine> evolutions, boolean standardData) {
        List<class_2561> out = new ArrayList<>();
        if (evolutions.isEmpty()) {
            out.add(class_2561.method_43470(DOES_NOT_EVOLVE).method_27692(class_124.field_1080));
        } else {
            out.add(class_2561.method_43470("Evolutions")
                    .method_27695(class_124.field_1065, class_124.field_1067));
            for (EvoLine e : evolutions) {
                out.add(class_2561.method_43470("→ " + e.target).method_27692(class_124.field_1054));
                // A waiting entry shows its used note and footnote, then skips context,
                // requirements and the ready line through the continue below.
                if (e.waiting) {
                    out.add(class_2561.method_43470("   " + TICK + " "
                                    + (e.evolveHidden ? WAITING_HIDDEN : WAITING))
                            .method_27695(class_124.field_1060, class_124.field_1067));
                    if (e.usedNote != null) {
                        out.add(class_2561.method_43470("   " + e.usedNote).method_27692(class_124.field_1080));
                    }
                    if (e.footnote != null) {
                        out.add(class_2561.method_43470("   " + e.footnote).method_27692(class_124.field_1080));
                    }
                    continue;
                }

                // When ready and the line allows it, the description is merged into the
                // "ready" line; otherwise it stays on its own line.
                boolean merged = e.ready && e.mergesReady && e.context != null;
                // The merged line replaces both the separate context row and the plain READY row
                // that would otherwise follow the requirements.
                if (merged) {
                    out.add(class_2561.method_43470("   " + TICK + " " + READY_PREFIX
                                    + Character.toLowerCase(e.context.charAt(0)) + e.context.substring(1))
                            .method_27695(class_124.field_1060, class_124.field_1067));
                } else if (e.context != null) {
                    out.add(class_2561.method_43470("   " + e.context).method_27692(class_124.field_1080));
                }

                // Every requirement is listed here, met ones included, each with its nested
                // children.
                for (ReqLine r : e.requirements) addRequirement(out, r, "   ");
                // The ready line comes after the requirements, so it is the last status row before
                // the footnote.
                if (e.ready && !merged) {
                    out.add(class_2561.method_43470("   " + TICK + " " + READY)
                            .method_27695(class_124.field_1060, class_124.field_1067));
                }
                if (e.footnote != null) {
                    out.add(class_2561.method_43470("   " + e.footnote).method_27692(class_124.field_1080));
                }
            }
        }
        if (standardData) {
            out.add(class_2561.method_43470(DEFAULT_DATA_NOTE)
                    .method_27695(class_124.field_1063, class_124.field_1056));
        }
        return out;
    }

    /** Convenience: a single plain message line. */
    public static List<class_2561> message(String text) {
        List<class_2561> out = new ArrayList<>();
        out.add(class_2561.method_43470(text).method_27692(class_124.field_1080));
        return out;
    }

    /**
     * Each nesting level adds three more spaces to the indent. The status marker, the requirement
     * text and any progress suffix are joined into one row.
     */
    private static void addRequirement(List<class_2561> out, ReqLine r, String indent) {
        class_5250 line = class_2561.method_43470(indent);
        // Any status other than MET or NOT_MET falls to the default case and gets the UNKNOWN
        // marker.
        switch (r.status) {
            case MET:     line.method_10852(class_2561.method_43470(TICK + " ").method_27692(class_124.field_1060)); break;
            case NOT_MET: line.method_10852(class_2561.method_43470(CROSS + " ").method_27692(class_124.field_1061)); break;
            default:      line.method_10852(class_2561.method_43470(UNKNOWN + " ").method_27692(class_124.field_1080)); break;
        }
        line.method_10852(class_2561.method_43470(r.text).method_27692(class_124.field_1068));
        if (r.progress != null) {
            line.method_10852(class_2561.method_43470(" — " + r.progress).method_27692(class_124.field_1080));
        }
        out.add(line);
        // Recurses depth-first, so each child row sits directly under its parent, before the
        // parent's next sibling.
        for (ReqLine child : r.children) addRequirement(out, child, indent + "   ");
    }
}
