/*
 * Logs startup and title-screen events: init asks the platform service for Cobblemon's version and
 * logs whether it was found, and onTitleScreen only writes a log line.
 */
package com.ralsavex.evolutionhelper;

import com.ralsavex.evolutionhelper.platform.Services;

public class CommonClass {
    public static final String COBBLEMON_ID = "cobblemon";

    public static void init() {
        String v = Services.PLATFORM.getModVersion(COBBLEMON_ID);
        // A null version is taken to mean Cobblemon is not installed.
        if (v != null) {
            Constants.LOG.info("evolutionhelper loaded, Cobblemon {} found", v);
        } else {
            Constants.LOG.info("evolutionhelper loaded, Cobblemon NOT found");
        }
    }

    /** Called when the title screen opens. */
    public static void onTitleScreen() {
        Constants.LOG.info("evolutionhelper title screen reached");
    }
}
