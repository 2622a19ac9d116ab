package com.ralsavex.evolutionhelper.ui;

import com.ralsavex.evolutionhelper.Constants;

import net.minecraft.class_437;

/**
 * Guarded access to {@link SummaryOverlay#isSummary}: a linkage failure turns the
 * feature off instead of spreading.
 */
public final class SafeSummary {

    /**
     * One-way switch: nothing here clears it, so once set it stays off for the process.
     */
    private static volatile boolean off = false;

    private SafeSummary() {}

    /** True when this GUI is Cobblemon's summary and it is safe to say so. */
    public static boolean isSummary(class_437 screen) {
        if (off) return false;
        try {
            return SummaryOverlay.isSummary(screen);
        } catch (LinkageError e) {
            off = true;
            Constants.LOG.warn("Evolution Helper turns itself off: Cobblemon's summary screen is not what this version expects ({})", e.toString());
            return false;
        }
    }

    public static boolean isOff() {
        return off;
    }
}
