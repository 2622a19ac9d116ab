/*
 * Fabric common entry point; it only runs CommonClass.init at startup.
 */
package com.ralsavex.evolutionhelper;

import net.fabricmc.api.ModInitializer;

public class EvolutionHelperMod implements ModInitializer {

    @Override
    public void onInitialize() {
        CommonClass.init();
    }
}
