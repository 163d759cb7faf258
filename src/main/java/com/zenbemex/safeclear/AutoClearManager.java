/*
 * Removes, on a repeating timer, every entity whose type is in a chosen set, across all loaded
 * worlds, and broadcasts how many were removed. The constructor reads the on/off flag, the
 * interval and the type names from the plugin config. It starts the timer only when the system is
 * on and at least one type is known. Each setter writes all three settings back with save(). If
 * the system is on, the setter then reschedules so the new values apply at once. scheduleTask()
 * cancels the current timer before creating one, so this class keeps at most one timer.
 */
package com.zenbemex.safeclear;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;
import java.util.stream.Collectors;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.scheduler.BukkitTask;

/**
 * Gère le nettoyage automatique périodique des entités ciblées.
 *
 * <p>Tout est configurable en jeu : on peut activer/désactiver le système,
 * régler l'intervalle (en secondes) et choisir les types d'entités ciblés.
 * Chaque réglage est sauvegardé immédiatement dans la configuration et
 * survit donc aux redémarrages.</p>
 */
public final class AutoClearManager {

    private final SafeClearPlugin plugin;
    /**
     * EnumSet keeps types in enum declaration order, so save() writes the names in that order
     * whatever order they were added in.
     */
    private final Set<EntityType> entityTypes = EnumSet.noneOf(EntityType.class);

    private boolean enabled;
    private long intervalSeconds;
    private BukkitTask task;

    public AutoClearManager(SafeClearPlugin plugin) {
        this.plugin = plugin;
        load();
    }

    private void load() {
        FileConfiguration config = plugin.getConfig();
        enabled = config.getBoolean("autoclear.enabled", false);
        // Clamped to at least one second. A stored 0 or -5 becomes 1, which is a 20-tick period. A
        // missing key gives 600.
        intervalSeconds = Math.max(1L, config.getLong("autoclear.interval-seconds", 600L));
        entityTypes.clear();
        for (String name : config.getStringList("autoclear.entities")) {
            try {
                // valueOf needs the exact constant name, case included. A name such as "zombie" or
                // a removed type is skipped, so it silently drops out of the list at the next
                // save().
                entityTypes.add(EntityType.valueOf(name));
            } catch (IllegalArgumentException ignored) {
                // Ignore les noms d'entités inconnus ou obsolètes.
            }
        }
        // With no valid type the timer is never started, even if the config says enabled.
        if (enabled && !entityTypes.isEmpty()) {
            scheduleTask();
        }
    }

    private void save() {
        FileConfiguration config = plugin.getConfig();
        config.set("autoclear.enabled", enabled);
        config.set("autoclear.interval-seconds", intervalSeconds);
        // Stored as constant names so load() can read them back with EntityType.valueOf.
        config.set("autoclear.entities", entityTypes.stream().map(Enum::name).collect(Collectors.toList()));
        plugin.saveConfig();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public long getIntervalSeconds() {
        return intervalSeconds;
    }

    public Set<EntityType> getEntityTypes() {
        // Read-only view of the live set: callers see later changes but cannot modify it.
        return Collections.unmodifiableSet(entityTypes);
    }

    /**
     * An empty set while enabled leaves enabled true, but scheduleTask() cancels the timer and
     * starts none, so nothing runs until types are set again.
     */
    public void setEntityTypes(Set<EntityType> types) {
        this.entityTypes.clear();
        this.entityTypes.addAll(types);
        save();
        if (enabled) {
            scheduleTask();
        }
    }

    public void setIntervalSeconds(long seconds) {
        // Same clamp as load(): 0 or a negative value becomes 1 second.
        this.intervalSeconds = Math.max(1L, seconds);
        save();
        if (enabled) {
            scheduleTask();
        }
    }

    /**
     * No type check here. With an empty set, enabled=true is saved but scheduleTask() returns
     * without a timer.
     */
    public void enable() {
        this.enabled = true;
        save();
        scheduleTask();
    }

    public void disable() {
        this.enabled = false;
        save();
        cancelTask();
    }

    /**
     * Only cancels the timer and writes nothing. The saved enabled flag stays as it was, so the
     * next load() restarts the timer.
     */
    public void shutdown() {
        cancelTask();
    }

    private void cancelTask() {
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    private void scheduleTask() {
        cancelTask();
        if (entityTypes.isEmpty()) {
            return;
        }
        // Bukkit timers count in ticks, 20 per second. For example, 600 s gives 12000 ticks, used
        // both as the first delay and as the period, so the first clear happens one full interval
        // after scheduling.
        long periodTicks = intervalSeconds * 20L;
        // runTaskTimer runs runClear on the main server thread, where removing entities through
        // the Bukkit API is allowed.
        task = Bukkit.getScheduler().runTaskTimer(plugin, this::runClear, periodTicks, periodTicks);
    }

    private void runClear() {
        int removed = 0;
        for (World world : Bukkit.getWorlds()) {
            for (Entity entity : world.getEntities()) {
                if (entityTypes.contains(entity.getType())) {
                    entity.remove();
                    removed++;
                }
            }
        }
        // No broadcast when nothing matched. The count fills the %d of the "autoclear_broadcast"
        // text.
        if (removed > 0) {
            Bukkit.broadcast(Component.text(
                plugin.getMessages().get("autoclear_broadcast", removed),
                NamedTextColor.GRAY));
        }
    }
}
