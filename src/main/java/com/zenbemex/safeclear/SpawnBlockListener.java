package com.zenbemex.safeclear;

import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.CreatureSpawnEvent;

/**
 * Intercepte les naissances d'entités pour appliquer les règles de blocage
 * définies par {@code /safeclear blockentity}.
 *
 * <p>Le mode détermine l'effet : {@link BlockMode#NATURAL} bloque uniquement les
 * apparitions naturelles (les spawns volontaires comme les œufs lancés par un
 * joueur ou les spawners restent autorisés), {@link BlockMode#SPAWN} bloque
 * absolument tout, et {@link BlockMode#EXISTENCE} ajoute à cela la suppression
 * de toutes les instances déjà présentes.</p>
 */
public final class SpawnBlockListener implements Listener {

    /**
     * Raisons considérées comme volontaires : tout ce qui passe par une action du
     * joueur, une commande, un plugin ou un spawner. Le mode NATURAL laisse passer
     * uniquement ces raisons.
     */
    private static final Set<CreatureSpawnEvent.SpawnReason> VOLUNTARY_SPAWN_REASONS = EnumSet.of(
        CreatureSpawnEvent.SpawnReason.SPAWNER_EGG,
        CreatureSpawnEvent.SpawnReason.EGG,
        CreatureSpawnEvent.SpawnReason.DISPENSE_EGG,
        CreatureSpawnEvent.SpawnReason.BREEDING,
        CreatureSpawnEvent.SpawnReason.COMMAND,
        CreatureSpawnEvent.SpawnReason.SPAWNER,
        CreatureSpawnEvent.SpawnReason.CUSTOM
    );

    private final SafeClearPlugin plugin;
    private final Map<EntityType, BlockMode> blocked = new EnumMap<>(EntityType.class);

    public SpawnBlockListener(SafeClearPlugin plugin) {
        this.plugin = plugin;
        load();
    }

    private void load() {
        blocked.clear();
        ConfigurationSection section = plugin.getConfig().getConfigurationSection("blocked-entities");
        if (section == null) {
            return;
        }
        for (String key : section.getKeys(false)) {
            try {
                EntityType type = EntityType.valueOf(key);
                // A missing value defaults to SPAWN and the mode is matched case-insensitively,
                // while the type name must match exactly. A bad type or mode skips only that
                // entry.
                BlockMode mode = BlockMode.valueOf(section.getString(key, "SPAWN").toUpperCase(Locale.ROOT));
                blocked.put(type, mode);
            } catch (IllegalArgumentException ignored) {
                // Ignore les entrées obsolètes ou mal saisies.
            }
        }
    }

    private void save() {
        // HashMap order is unspecified, so entry order in the saved file can vary.
        Map<String, String> serialized = new HashMap<>();
        for (Map.Entry<EntityType, BlockMode> entry : blocked.entrySet()) {
            serialized.put(entry.getKey().name(), entry.getValue().name());
        }
        plugin.getConfig().set("blocked-entities", serialized);
        plugin.saveConfig();
    }

    public boolean block(EntityType type, BlockMode mode) {
        BlockMode previous = blocked.put(type, mode);
        // True only when the mode actually changes. EXISTENCE still removes existing instances on
        // every call, even when nothing changed.
        boolean changed = previous != mode;
        if (changed) {
            save();
        }
        if (mode == BlockMode.EXISTENCE) {
            killExisting(type);
        }
        return changed;
    }

    public boolean unblock(EntityType type) {
        boolean removed = blocked.remove(type) != null;
        if (removed) {
            save();
        }
        return removed;
    }

    public void clear() {
        blocked.clear();
        save();
    }

    public BlockMode getMode(EntityType type) {
        return blocked.get(type);
    }

    public Map<EntityType, BlockMode> getBlocked() {
        return Collections.unmodifiableMap(blocked);
    }

    private void killExisting(EntityType type) {
        for (World world : Bukkit.getWorlds()) {
            // Falls back to Entity.class when the type has no class; the type check filters out
            // other types that share the class.
            for (Entity entity : world.getEntitiesByClass(entityClass(type))) {
                if (entity.getType() == type) {
                    entity.remove();
                }
            }
        }
    }

    private Class<? extends Entity> entityClass(EntityType type) {
        Class<? extends Entity> entityClass = type.getEntityClass();
        return entityClass != null ? entityClass : Entity.class;
    }

    /**
     * Already-cancelled spawns are ignored. Only creature spawns pass through here, and EXISTENCE
     * blocks exactly like SPAWN.
     */
    @EventHandler(ignoreCancelled = true)
    public void onCreatureSpawn(CreatureSpawnEvent event) {
        BlockMode mode = blocked.get(event.getEntityType());
        if (mode == null) {
            return;
        }
        if (mode == BlockMode.NATURAL) {
            if (!VOLUNTARY_SPAWN_REASONS.contains(event.getSpawnReason())) {
                event.setCancelled(true);
            }
        } else {
            event.setCancelled(true);
        }
    }
}
