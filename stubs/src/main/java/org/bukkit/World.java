// Stand-in for the Paper server API: a world holding the live entities.
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;
import org.bukkit.inventory.ItemStack;

public class World {
    private final List<Entity> entities = new ArrayList<>();

    public List<Entity> getEntities() {
        entities.removeIf(entity -> !entity.isValid());
        return new ArrayList<>(entities);
    }

    public <T extends Entity> Collection<T> getEntitiesByClass(Class<T> type) {
        return getEntities().stream().filter(type::isInstance).map(type::cast).toList();
    }

    public Entity spawnEntity(Location location, EntityType type) {
        return spawn(location, type, SpawnReason.CUSTOM);
    }

    /** Host side: a living type goes through CreatureSpawnEvent and stays out when cancelled. */
    public Entity spawn(Location location, EntityType type, SpawnReason reason) {
        Entity entity;
        try {
            // Types with no class of their own here, such as COW or ZOMBIE, come out as a plain
            // Entity, while Paper returns the matching interface such as Cow.
            entity = type.getEntityClass().getConstructor(EntityType.class, Location.class).newInstance(type, location);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        CreatureSpawnEvent event = new CreatureSpawnEvent(entity, reason);
        if (type.isAlive()) {
            Bukkit.getServer().getPluginManager().callEvent(event);
        }
        if (event.isCancelled()) {
            entity.remove();
        } else {
            add(entity);
        }
        return entity;
    }

    public Item dropItem(Location location, ItemStack stack) {
        Item item = new Item(EntityType.DROPPED_ITEM, location);
        item.setItemStack(stack);
        add(item);
        return item;
    }

    void add(Entity entity) {
        entities.add(entity);
    }
}
