// Stand-in for Minecraft's (integrated) server: runs tasks on its own thread and knows its players.
package net.minecraft.server;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minecraft.class_3324;

public final class MinecraftServer {
    private final class_3324 players = new class_3324();
    private final ExecutorService thread = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "Server thread");
        t.setDaemon(true);
        return t;
    });

    public void execute(Runnable task) {
        thread.execute(task);
    }

    public class_3324 method_3760() {
        return players;
    }
}
