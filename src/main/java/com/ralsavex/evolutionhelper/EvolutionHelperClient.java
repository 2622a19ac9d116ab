/*
 * Registers a Fabric hook that runs after every screen initializes: a class_442 screen triggers
 * CommonClass.onTitleScreen, and a screen that SafeSummary accepts gets SummaryOverlay.onOpen
 * followed by a per-screen render callback.
 */
package com.ralsavex.evolutionhelper;

import com.ralsavex.evolutionhelper.ui.SafeSummary;
import com.ralsavex.evolutionhelper.ui.SummaryOverlay;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.class_442;

public class EvolutionHelperClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        ScreenEvents.AFTER_INIT.register((client, screen, scaledWidth, scaledHeight) -> {
            if (screen instanceof class_442) {
                CommonClass.onTitleScreen();
            }
            // Only attach our overlay to the summary screen (see SafeSummary).
            if (SafeSummary.isSummary(screen)) {
                SummaryOverlay.onOpen();
                // The callback is registered on this screen instance, after onOpen, so each newly
                // opened summary screen gets its own callback.
                ScreenEvents.afterRender(screen).register((scr, ctx, mouseX, mouseY, delta) ->
                        SummaryOverlay.render(scr, ctx, mouseX, mouseY));
            }
        });
    }
}
