// Stand-in for the Paper server API: the static facade over the running stand-in Server.
package org.bukkit;

import java.util.List;

import net.kyori.adventure.text.Component;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
    static Server server;

    private Bukkit() {
    }

    public static Server getServer() {
        return server;
    }

    public static BukkitScheduler getScheduler() {
        return server.scheduler;
    }

    public static List<World> getWorlds() {
        // Always one world here, unlike Paper, which lists every loaded world.
        return List.of(server.world);
    }

    public static void broadcast(Component message) {
        server.player.sendMessage(message);
        server.console.sendMessage(message);
    }
}
