// Stand-in for the Paper server API: the online player; an operator has every permission.
package org.bukkit.entity;

import net.kyori.adventure.text.Component;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;

public class Player extends Entity implements CommandSender {
    /**
     * Every player starts as an operator here, unlike in Bukkit.
     */
    private boolean op = true;

    public Player(EntityType type, Location location) {
        super(type, location);
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    @Override
    public boolean hasPermission(String permission) {
        return op;
    }

    @Override
    public void sendMessage(Component message) {
        Bukkit.getServer().print("[player] ", message);
    }
}
