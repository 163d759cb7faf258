// Stand-in for the Paper server API: an entity of a given type standing at a location.
package org.bukkit.entity;

import java.util.Locale;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.util.Vector;

public class Entity {
    private final UUID uniqueId = UUID.randomUUID();
    private final EntityType type;
    private final Location location;
    private boolean removed;

    public Entity(EntityType type, Location location) {
        this.type = type;
        this.location = location;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public EntityType getType() {
        return type;
    }

    public Location getLocation() {
        return location;
    }

    public World getWorld() {
        return location.getWorld();
    }

    /** Nothing moves in the stand-in's world. */
    public void setVelocity(Vector velocity) {
    }

    public boolean isValid() {
        return !removed;
    }

    public void remove() {
        removed = true;
    }

    @Override
    public String toString() {
        return type.name().toLowerCase(Locale.ROOT) + " " + location;
    }
}
