/*
 * Holds the mod id, display name and the shared SLF4J logger, which is named after the display
 * name.
 */
package com.ralsavex.evolutionhelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Constants {
    public static final String MOD_ID = "evolutionhelper";
    public static final String MOD_NAME = "EvolutionHelper";
    public static final Logger LOG = LoggerFactory.getLogger(MOD_NAME);

    private Constants() {}
}
