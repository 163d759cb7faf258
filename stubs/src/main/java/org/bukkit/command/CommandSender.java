// Stand-in for the Paper server API: whoever types a command, the player or the console.
package org.bukkit.command;

import net.kyori.adventure.text.Component;

public interface CommandSender {
    void sendMessage(Component message);

    /** The console, like an operator, has every permission. */
    default boolean hasPermission(String permission) {
        // Any sender that does not override this has every permission here; in Bukkit, permissions
        // come from Permissible.
        return true;
    }
}
