/*
 * Wires the plugin together on start. The default config is written first so the message lookup,
 * spawn blocker and auto-clear manager can read it when they are built. One command object serves
 * as both executor and tab completer. On stop, only the auto-clear timer needs cancelling.
 */
package com.zenbemex.safeclear;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Point d'entrée du plugin SafeClear.
 */
public final class SafeClearPlugin extends JavaPlugin {

    private SpawnBlockListener spawnBlockListener;
    private AutoClearManager autoClearManager;
    private Messages messages;

    @Override
    public void onEnable() {
        saveDefaultConfig();

        this.messages = new Messages(this);
        this.spawnBlockListener = new SpawnBlockListener(this);
        getServer().getPluginManager().registerEvents(spawnBlockListener, this);

        this.autoClearManager = new AutoClearManager(this);

        SafeClearCommand command = new SafeClearCommand(this);
        // getCommand returns null when "safeclear" is not declared in the plugin descriptor, which
        // would throw here.
        getCommand("safeclear").setExecutor(command);
        getCommand("safeclear").setTabCompleter(command);
    }

    @Override
    public void onDisable() {
        // Null when onEnable stopped before creating the manager, so no timer exists to cancel.
        if (autoClearManager != null) {
            autoClearManager.shutdown();
        }
    }

    public SpawnBlockListener getSpawnBlockListener() {
        return spawnBlockListener;
    }

    public AutoClearManager getAutoClearManager() {
        return autoClearManager;
    }

    public Messages getMessages() {
        return messages;
    }
}
