// Stand-in for the Paper server API: the host. It loads the plugin named by plugin.yml, holds one
// world with one operator player at 0 64 0, and reads one console verb a line (see README.md).
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ItemFrame;
import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final PrintStream out;
    final World world = new World();
    final Player player = new Player(EntityType.PLAYER, new Location(world, 0, 64, 0));
    final BukkitScheduler scheduler = new BukkitScheduler();
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, Command> commands = new HashMap<>();
    final CommandSender console = message -> print("[console] ", message);
    private JavaPlugin plugin;

    public Server(PrintStream out) {
        this.out = out;
        Bukkit.server = this;
        world.add(player);
    }

    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Map<String, Object> descriptor;
        try (InputStream in = Server.class.getResourceAsStream("/plugin.yml")) {
            descriptor = new Yaml().load(in);
        }
        plugin = (JavaPlugin) Class.forName((String) descriptor.get("main")).getConstructor().newInstance();
        plugin.init(this, new File("plugins", (String) descriptor.get("name")));
        ((Map<String, Object>) descriptor.get("commands")).keySet().forEach(name -> commands.put(name, new Command()));
        plugin.onEnable();
        out.println("Enabled " + descriptor.get("name"));
    }

    public void stop() {
        plugin.onDisable();
        out.println("Disabled");
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public Command getCommand(String name) {
        return commands.get(name);
    }

    public void print(String prefix, Component message) {
        out.println(prefix + PlainTextComponentSerializer.plainText().serialize(message));
    }

    /** One console line: a verb of README.md. */
    public void handle(String line) {
        // complete keeps a trailing space, which asks for the next argument.
        String[] words = (line.startsWith("complete ") ? line : line.strip()).split(" +", -1);
        String verb = words[0].replaceFirst("^/", "");
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        try {
            if (commands.containsKey(verb)) {
                Command command = commands.get(verb);
                // The executor's return value is ignored here, unlike Bukkit, which sends the
                // command's usage message when onCommand returns false; a slash picks the player
                // as sender, none the console.
                command.getExecutor().onCommand(verb.equals(words[0]) ? console : player, command, verb, args);
            } else if (words[0].equals("summon")) {
                summon(args);
            } else if (words[0].equals("entities")) {
                world.getEntities().forEach(out::println);
            } else if (words[0].equals("complete")) {
                Command command = commands.get(args[0].substring(1));
                out.println(command.getTabCompleter().onTabComplete(player, command, verb,
                    Arrays.copyOfRange(args, 1, args.length)));
            } else if (!words[0].isEmpty()) {
                out.println("Unknown verb: " + words[0]);
            }
        } catch (RuntimeException e) {
            // Any runtime exception becomes one Error line, unlike a real server, which logs it
            // with a stack trace and tells the sender an internal error occurred.
            out.println("Error: " + e);
        }
    }

    private void summon(String[] args) {
        Location location = new Location(world, Double.parseDouble(args[1]), Double.parseDouble(args[2]),
            Double.parseDouble(args[3]));
        Map<String, String> options = new HashMap<>();
        for (String option : Arrays.copyOfRange(args, 4, args.length)) {
            options.put(option.split("=")[0], option.replaceFirst(".*=", "").toUpperCase(Locale.ROOT));
        }
        EntityType type = EntityType.valueOf(args[0].toUpperCase(Locale.ROOT));
        ItemStack item = new ItemStack(Material.valueOf(options.getOrDefault("item", "STONE")));
        Entity entity = type == EntityType.DROPPED_ITEM ? world.dropItem(location, item)
            : world.spawn(location, type, SpawnReason.valueOf(options.getOrDefault("reason", "COMMAND")));
        if (entity instanceof ItemFrame frame && options.containsKey("item")) {
            frame.setItem(item, false);
        }
        if (entity instanceof Villager villager) {
            villager.setProfession(Villager.Profession.valueOf(options.getOrDefault("profession", "NONE")));
            villager.setVillagerLevel(Integer.parseInt(options.getOrDefault("level", "1")));
            if (options.containsKey("baby")) {
                villager.setBaby();
            }
        }
        out.println((entity.isValid() ? "Summoned " : "Spawn cancelled: ") + entity);
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(System.out);
        server.start();
        // One thread plays the server's main thread: 20 ticks a second between console lines.
        ScheduledExecutorService mainThread = Executors.newSingleThreadScheduledExecutor();
        // Scheduler tasks run only when tick is called, here every 50 ms and in tests by hand,
        // unlike a real server, whose main loop ticks by itself.
        mainThread.scheduleAtFixedRate(server.scheduler::tick, 50, 50, TimeUnit.MILLISECONDS);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.strip().equals("stop"); line = in.readLine()) {
            String verb = line;
            mainThread.submit(() -> server.handle(verb)).get();
        }
        mainThread.submit(server::stop).get();
        mainThread.shutdown();
    }
}
