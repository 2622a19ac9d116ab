// Stand-in for Fabric API's screen events: after a screen is set up, and after one screen draws.
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

public final class ScreenEvents {
    public static final Event<AfterInit> AFTER_INIT = new Event<>(listeners -> (client, screen, w, h) -> {
        for (AfterInit l : listeners) l.afterInit(client, screen, w, h);
    });

    private static final Map<class_437, Event<AfterRender>> AFTER_RENDER = new WeakHashMap<>();

    private ScreenEvents() {}

    /** The after-render event of this one screen. */
    public static synchronized Event<AfterRender> afterRender(class_437 screen) {
        // Unlike Fabric API, which makes a screen's events anew at each init, this stub makes one
        // event per screen on first request and keeps its listeners.
        return AFTER_RENDER.computeIfAbsent(screen, s -> new Event<>(listeners -> (scr, ctx, x, y, delta) -> {
            for (AfterRender l : listeners) l.afterRender(scr, ctx, x, y, delta);
        }));
    }

    @FunctionalInterface
    public interface AfterInit {
        void afterInit(class_310 client, class_437 screen, int scaledWidth, int scaledHeight);
    }

    @FunctionalInterface
    public interface AfterRender {
        void afterRender(class_437 screen, class_332 drawContext, int mouseX, int mouseY, float tickDelta);
    }
}
