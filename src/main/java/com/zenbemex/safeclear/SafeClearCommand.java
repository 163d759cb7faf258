/*
 * Runs the /safeclear command and completes its arguments. After the safeclear.use check,
 * onCommand dispatches on the first argument: blockentity and autoclear work for any sender and
 * pass settings to the plugin's SpawnBlockListener and AutoClearManager, while the rest need a
 * player. Every player removal goes through clearNear, which gathers one entity class near the
 * player, filters it, removes a random share and pushes snapshots of the removed entities as one
 * batch onto that player's undo stack, which undo pops. Parsers abort by throwing Refusal, caught
 * once in onCommand and answered in red; every reply is text looked up by key in the plugin's
 * Messages.
 */
package com.zenbemex.safeclear;

import static net.kyori.adventure.text.format.NamedTextColor.GREEN;
import static net.kyori.adventure.text.format.NamedTextColor.RED;
import static net.kyori.adventure.text.format.NamedTextColor.YELLOW;

import java.math.BigDecimal;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.ItemFrame;
import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;

/**
 * Commande {@code /safeclear} : suppression d'item frames, d'items, d'entités et de
 * villageois autour du joueur (avec annulation), blocage de spawn et nettoyage automatique.
 */
final class SafeClearCommand implements CommandExecutor, TabCompleter {

    /**
     * Only tab completion offers these; onCommand dispatches through its own switch, so a name
     * added here is not yet a subcommand.
     */
    private static final List<String> SUBCOMMANDS =
        List.of("itemframes", "items", "entity", "blockentity", "villagers", "autoclear", "undo");
    private static final List<String> FRAME_TYPES = List.of("all", "glow", "normal");
    /**
     * itemFrames also uses this list to decide whether the third argument is a content filter or
     * already the distance.
     */
    private static final List<String> FRAME_CONTENTS = List.of("empty", "map", "item", "all");
    private static final List<String> BLOCK_ACTIONS = List.of("add", "remove", "list", "clear");
    private static final List<String> BLOCK_MODES = List.of("natural", "spawn", "existence");
    private static final List<String> AUTOCLEAR_ACTIONS = List.of("enable", "disable", "interval", "entities", "status");
    /**
     * Completion offers these together with every profession name, which villagerFilter also
     * accepts; child and baby mean the same filter.
     */
    private static final List<String> VILLAGER_FILTERS =
        List.of("adult", "child", "baby", "employed", "unemployed", "nitwit", "all");

    private final SafeClearPlugin plugin;
    /** Newest batch first; kept in memory only, so a restart empties every history. */
    private final Map<UUID, Deque<List<Undoable>>> history = new HashMap<>();

    SafeClearCommand(SafeClearPlugin plugin) {
        this.plugin = plugin;
    }

    /** Raised by the argument parsers; onCommand answers it in red. */
    private static final class Refusal extends RuntimeException {
        private final String key;
        private final Object[] args;

        Refusal(String key, Object... args) {
            // No cause, no suppression and no stack trace, since it only carries a message key and
            // arguments back to onCommand; the key also serves as the exception message.
            super(key, null, false, false);
            this.key = key;
            this.args = args;
        }
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Checked before anything else, so a sender without it gets no usage hint either.
        if (!sender.hasPermission("safeclear.use")) {
            send(sender, RED, "no_permission");
            return true;
        }
        // No argument gives the empty string, which falls to the root usage; Locale.ROOT keeps the
        // lowering independent of the server's language.
        String sub = args.length == 0 ? "" : args[0].toLowerCase(Locale.ROOT);
        try {
            switch (sub) {
                case "blockentity" -> blockEntity(sender, args);
                case "autoclear" -> autoClear(sender, args);
                // These act on the sender's own world, position and undo history, so the console
                // is turned away.
                case "itemframes", "items", "entity", "villagers", "undo" -> {
                    if (sender instanceof Player player) {
                        playerCommand(player, sub, args);
                    } else {
                        send(sender, RED, "player_only");
                    }
                }
                default -> send(sender, RED, "usage_root");
            }
        } catch (Refusal refusal) {
            send(sender, RED, refusal.key, refusal.args);
        }
        // Always true, so Bukkit never adds the command's own usage text; usage is sent as
        // messages instead.
        return true;
    }

    private void playerCommand(Player player, String sub, String[] args) {
        switch (sub) {
            case "itemframes" -> itemFrames(player, args);
            case "items" -> {
                // The distance is args[1] here, with the optional percentage at args[2].
                if (args.length < 2) {
                    throw new Refusal("items_usage");
                }
                clearNear(player, args, 1, Item.class, item -> true, ItemSnapshot::of, "items_result");
            }
            case "entity" -> {
                // Sent rather than thrown so that both the usage and the example reach the player.
                if (args.length < 3) {
                    send(player, RED, "entity_usage");
                    send(player, RED, "entity_example");
                    return;
                }
                // Parsed before clearNear, so an unknown type, or player in the list, refuses the
                // command.
                Set<EntityType> types = entityTypes(args[1]);
                clearNear(player, args, 2, Entity.class, entity -> types.contains(entity.getType()),
                    EntitySnapshot::of, "entity_result");
            }
            case "villagers" -> {
                if (args.length < 3) {
                    send(player, RED, "villagers_usage");
                    send(player, RED, "villagers_filters_hint");
                    send(player, RED, "villagers_example");
                    return;
                }
                // Starting from a filter that matches nothing and OR-ing each name keeps any
                // villager that at least one name matches: unemployed,baby removes unemployed
                // adults and every baby. Each name is parsed here, so one unknown name refuses the
                // whole list.
                Predicate<Villager> filter = villager -> false;
                for (String name : args[1].toLowerCase(Locale.ROOT).split(",")) {
                    filter = filter.or(villagerFilter(name));
                }
                clearNear(player, args, 2, Villager.class, filter, VillagerSnapshot::of, "villagers_result");
            }
            default -> undo(player);
        }
    }

    private void itemFrames(Player player, String[] args) {
        if (args.length < 3) {
            throw new Refusal("itemframes_usage");
        }
        Set<EntityType> types = switch (args[1].toLowerCase(Locale.ROOT)) {
            case "all" -> EnumSet.of(EntityType.ITEM_FRAME, EntityType.GLOW_ITEM_FRAME);
            case "glow" -> EnumSet.of(EntityType.GLOW_ITEM_FRAME);
            case "normal" -> EnumSet.of(EntityType.ITEM_FRAME);
            default -> throw new Refusal("itemframes_invalid_type");
        };
        // The content filter is optional, so the distance moves one place when it is given.
        String content = args[2].toLowerCase(Locale.ROOT);
        // Any other word is taken as the distance: itemframes glow 10 reads the distance at index
        // 2, itemframes glow map 10 at index 3, and itemframes glow map alone is refused.
        boolean hasContent = FRAME_CONTENTS.contains(content);
        if (hasContent && args.length < 4) {
            throw new Refusal("itemframes_usage");
        }
        Predicate<ItemFrame> filter = frame -> types.contains(frame.getType())
            && (!hasContent || content.equals("all") || content.equals(content(frame)));
        clearNear(player, args, hasContent ? 3 : 2, ItemFrame.class, filter, ItemFrameSnapshot::of,
            "itemframes_result");
    }

    private static String content(ItemFrame frame) {
        // A frame with no item counts as empty, the same as one holding air.
        Material material = frame.getItem() == null ? Material.AIR : frame.getItem().getType();
        // A filled map is map; every other material is item.
        return material == Material.AIR ? "empty" : material == Material.FILLED_MAP ? "map" : "item";
    }

    private static Predicate<Villager> villagerFilter(String name) {
        return switch (name) {
            case "all" -> villager -> true;
            case "adult" -> Villager::isAdult;
            case "child", "baby" -> villager -> !villager.isAdult();
            // Nitwits have a profession other than NONE, so they are excluded by name.
            case "employed" -> villager -> villager.getProfession() != Villager.Profession.NONE
                && villager.getProfession() != Villager.Profession.NITWIT;
            case "unemployed" -> villager -> villager.getProfession() == Villager.Profession.NONE;
            case "nitwit" -> villager -> villager.getProfession() == Villager.Profession.NITWIT;
            // Any other name must be a profession constant, such as farmer; the refusal quotes the
            // name as typed.
            default -> {
                Villager.Profession profession = parse(Villager.Profession.class, name, "villagers_invalid_filter");
                yield villager -> villager.getProfession() == profession;
            }
        };
    }

    /**
     * Reads the distance at {@code index} and the optional percentage after it, then snapshots
     * and removes that share of the matches, picked at random.
     */
    private <T extends Entity> void clearNear(Player player, String[] args, int index, Class<T> type,
                                              Predicate<? super T> filter, Function<T, Undoable> snapshot,
                                              String resultKey) {
        // Both numbers are read before the scan, so a bad one refuses before anything is removed.
        double distance = distance(args[index]);
        double percentage = args.length > index + 1 ? percentage(args[index + 1]) : 100;
        Location center = player.getLocation();
        List<T> matches = new ArrayList<>();
        // Every entity of the class in the player's world is measured by straight-line distance in
        // three dimensions from the player's position, the limit included.
        for (T entity : player.getWorld().getEntitiesByClass(type)) {
            if (entity.getLocation().distance(center) <= distance && filter.test(entity)) {
                matches.add(entity);
            }
        }
        // Shuffled so that a percentage below 100 removes a random selection rather than the first
        // ones the world returned.
        Collections.shuffle(matches);
        List<Undoable> batch = new ArrayList<>();
        // The share is rounded to the nearest whole entity: 4 matches at 50% give 2, 3 at 50% give
        // round(1.5) = 2, and 1 match at 10% gives 0, so nothing is removed.
        for (T entity : matches.subList(0, (int) Math.round(matches.size() * percentage / 100))) {
            // The snapshot is taken first, while the entity still exists, so undo has its state to
            // restore.
            batch.add(snapshot.apply(entity));
            entity.remove();
        }
        // An empty removal pushes nothing, so undo never spends a step on a batch that restores
        // nothing.
        if (!batch.isEmpty()) {
            // push adds at the head, so the deque stays newest first.
            history.computeIfAbsent(player.getUniqueId(), id -> new ArrayDeque<>()).push(batch);
        }
        // The percentage is shown without trailing zeros: 50.0 becomes 50, while 12.5 stays 12.5.
        send(player, GREEN, resultKey, batch.size(), BigDecimal.valueOf(percentage).stripTrailingZeros().toPlainString());
    }

    private static double distance(String arg) {
        // infinite, in any case, gives positive infinity, which every distance passes, so all
        // matches in the world are cleared.
        double distance = arg.equalsIgnoreCase("infinite") ? Double.POSITIVE_INFINITY : number(arg, "distance_invalid");
        // Written as a negation so that NaN, which Double.parseDouble accepts, is refused along
        // with zero and negative values.
        if (!(distance > 0)) {
            throw new Refusal("distance_range");
        }
        return distance;
    }

    private static double percentage(String arg) {
        // One trailing percent sign is optional: 50% and 50 are the same.
        double percentage = number(arg.endsWith("%") ? arg.substring(0, arg.length() - 1) : arg, "percentage_invalid");
        // The range is above 0 up to 100 inclusive; NaN fails it too.
        if (!(percentage > 0 && percentage <= 100)) {
            throw new Refusal("percentage_range");
        }
        return percentage;
    }

    private static double number(String text, String invalidKey) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            // The refusal quotes the text that failed, after any percent sign was removed, so x%
            // is reported as x.
            throw new Refusal(invalidKey, text);
        }
    }

    private void undo(Player player) {
        Deque<List<Undoable>> batches = history.get(player.getUniqueId());
        if (batches == null || batches.isEmpty()) {
            throw new Refusal("undo_empty");
        }
        // Only the newest batch is restored; older ones wait for further undo calls.
        List<Undoable> batch = batches.pop();
        batch.forEach(Undoable::restore);
        // The count after the pop is the number of undos still possible.
        send(player, GREEN, "undo_result", batch.size(), batches.size());
    }

    /** Parses {@code zombie,wandering_trader}; players can never be targeted. */
    private static Set<EntityType> entityTypes(String list) {
        // An EnumSet drops duplicates, so zombie,zombie is one type.
        Set<EntityType> types = EnumSet.noneOf(EntityType.class);
        // split drops trailing empty pieces, so zombie, is just zombie, while an empty piece
        // inside, as in zombie,,bat, fails to parse.
        for (String name : list.split(",")) {
            types.add(parse(EntityType.class, name, "entity_type_invalid"));
        }
        // Reached when the list is only commas: a lone comma splits into no pieces at all.
        if (types.isEmpty()) {
            throw new Refusal("entity_type_required");
        }
        // Checked after parsing, so any list naming player is refused whole.
        if (types.contains(EntityType.PLAYER)) {
            throw new Refusal("entity_no_player");
        }
        return types;
    }

    private void blockEntity(CommandSender sender, String[] args) {
        SpawnBlockListener listener = plugin.getSpawnBlockListener();
        // A missing action gives the empty string and the action usage.
        switch (args.length < 2 ? "" : args[1].toLowerCase(Locale.ROOT)) {
            case "" -> send(sender, RED, "blockentity_usage");
            case "add" -> {
                if (args.length < 4) {
                    send(sender, RED, "blockentity_add_usage");
                    send(sender, RED, "blockentity_example");
                    return;
                }
                Set<EntityType> types = entityTypes(args[2]);
                BlockMode mode = parse(BlockMode.class, args[3], "blockentity_invalid_mode");
                // block is called for every type even though it sits in a filter, because counting
                // a filtered stream has to visit each element; the count keeps the types for which
                // it returned true.
                long changed = types.stream().filter(type -> listener.block(type, mode)).count();
                send(sender, GREEN, "blockentity_added", changed, lower(mode));
                if (mode == BlockMode.EXISTENCE) {
                    send(sender, GREEN, "blockentity_existence_warning");
                }
            }
            case "remove" -> {
                if (args.length < 3) {
                    throw new Refusal("blockentity_remove_usage");
                }
                long removed = entityTypes(args[2]).stream().filter(listener::unblock).count();
                send(sender, GREEN, "blockentity_removed", removed);
            }
            case "list" -> {
                if (listener.getBlocked().isEmpty()) {
                    send(sender, YELLOW, "blockentity_list_empty");
                    return;
                }
                // Each entry reads as type (mode), for example phantom (natural), joined with
                // commas.
                send(sender, YELLOW, "blockentity_list", listener.getBlocked().entrySet().stream()
                    .map(entry -> lower(entry.getKey()) + " (" + lower(entry.getValue()) + ")")
                    .collect(Collectors.joining(", ")));
            }
            case "clear" -> {
                listener.clear();
                send(sender, GREEN, "blockentity_cleared");
            }
            default -> send(sender, RED, "blockentity_invalid_action");
        }
    }

    private void autoClear(CommandSender sender, String[] args) {
        AutoClearManager manager = plugin.getAutoClearManager();
        switch (args.length < 2 ? "" : args[1].toLowerCase(Locale.ROOT)) {
            case "" -> send(sender, RED, "autoclear_usage");
            case "enable" -> {
                // Enabling with no types set is refused and leaves the manager as it was.
                if (manager.getEntityTypes().isEmpty()) {
                    throw new Refusal("autoclear_enable_needs_entities");
                }
                manager.enable();
                send(sender, GREEN, "autoclear_enabled", interval(manager.getIntervalSeconds()));
            }
            case "disable" -> {
                manager.disable();
                send(sender, GREEN, "autoclear_disabled");
            }
            case "interval" -> {
                if (args.length < 3) {
                    throw new Refusal("autoclear_interval_usage");
                }
                // seconds refuses a bad value before the manager is touched; the reply shows the
                // interval read back from the manager.
                manager.setIntervalSeconds(seconds(args[2]));
                send(sender, GREEN, "autoclear_interval_set", interval(manager.getIntervalSeconds()));
            }
            case "entities" -> {
                if (args.length < 3) {
                    throw new Refusal("autoclear_entities_usage");
                }
                Set<EntityType> types = entityTypes(args[2]);
                manager.setEntityTypes(types);
                // The count is of distinct types, after duplicates were dropped.
                send(sender, GREEN, "autoclear_entities_updated", types.size());
            }
            case "status" -> {
                Messages messages = plugin.getMessages();
                send(sender, YELLOW, "autoclear_status_state",
                    messages.get(manager.isEnabled() ? "state_enabled" : "state_disabled"));
                send(sender, YELLOW, "autoclear_status_interval", interval(manager.getIntervalSeconds()));
                send(sender, YELLOW, "autoclear_status_entities", manager.getEntityTypes().isEmpty()
                    ? messages.get("none_word")
                    : manager.getEntityTypes().stream().map(SafeClearCommand::lower).collect(Collectors.joining(", ")));
            }
            default -> send(sender, RED, "autoclear_invalid_action");
        }
    }

    /** Reads {@code 30}, {@code 30s}, {@code 5m} or {@code 1h} as seconds. */
    private static long seconds(String arg) {
        String lower = arg.toLowerCase(Locale.ROOT);
        // The unit comes from the last letter: h multiplies by 3600, m by 60, and s or no letter
        // by 1.
        long factor = lower.endsWith("h") ? 3600 : lower.endsWith("m") ? 60 : 1;
        long value;
        try {
            // Exactly one unit letter is cut off before parsing, so 5m reads 5 and gives 300;
            // anything else after the digits, such as 5x, fails to parse.
            value = Long.parseLong(lower.matches(".*[smh]") ? lower.substring(0, lower.length() - 1) : lower);
        } catch (NumberFormatException e) {
            throw new Refusal("interval_invalid", arg);
        }
        // Zero and negative intervals are refused.
        if (value <= 0) {
            throw new Refusal("interval_range");
        }
        return value * factor;
    }

    /** Shows seconds in the largest unit that divides them: 3600 as 1h, 90 as 90s. */
    private static String interval(long seconds) {
        // Hours are tried first: 7200 is 2h, 120 is 2m, 90 is 90s.
        if (seconds % 3600 == 0) {
            return seconds / 3600 + "h";
        }
        return seconds % 60 == 0 ? seconds / 60 + "m" : seconds + "s";
    }

    /** Reads a constant by its name in any case; the refusal shows the name as typed. */
    private static <E extends Enum<E>> E parse(Class<E> type, String name, String invalidKey) {
        try {
            // Upper-casing with Locale.ROOT turns zombie into ZOMBIE whatever the server's
            // language.
            return Enum.valueOf(type, name.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            throw new Refusal(invalidKey, name);
        }
    }

    private static String lower(Enum<?> value) {
        return value.name().toLowerCase(Locale.ROOT);
    }

    private void send(CommandSender sender, NamedTextColor color, String key, Object... args) {
        // Every reply goes through here, with the text taken from Messages by key and given the
        // args.
        sender.sendMessage(Component.text(plugin.getMessages().get(key, args), color));
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // typed is the word being written; whatever list is chosen below is filtered by it as a
        // prefix.
        String sub = args[0].toLowerCase(Locale.ROOT);
        String action = args.length > 1 ? args[1].toLowerCase(Locale.ROOT) : "";
        String typed = args[args.length - 1].toLowerCase(Locale.ROOT);
        // The number of words decides what is completed: the subcommand, then the action, type or
        // filter, then frame contents or an entity list, then the block mode.
        List<String> options = switch (args.length) {
            case 1 -> SUBCOMMANDS;
            case 2 -> switch (sub) {
                case "itemframes" -> FRAME_TYPES;
                case "blockentity" -> BLOCK_ACTIONS;
                case "autoclear" -> AUTOCLEAR_ACTIONS;
                // Comma lists complete only their last piece and keep the pieces already typed.
                case "entity" -> listed(typed, entityTypeNames());
                case "villagers" -> listed(typed, Stream.concat(VILLAGER_FILTERS.stream(),
                    Arrays.stream(Villager.Profession.values()).map(SafeClearCommand::lower)));
                default -> List.of();
            };
            // For itemframes the third word is offered only the content words, even though a
            // distance is accepted there too.
            case 3 -> sub.equals("itemframes") ? FRAME_CONTENTS
                : (sub.equals("blockentity") && (action.equals("add") || action.equals("remove")))
                || (sub.equals("autoclear") && action.equals("entities")) ? listed(typed, entityTypeNames())
                : List.of();
            case 4 -> sub.equals("blockentity") && action.equals("add") ? BLOCK_MODES : List.of();
            default -> List.of();
        };
        // Matching is by prefix on the lowered word; the options are already lower case.
        return options.stream().filter(option -> option.startsWith(typed)).toList();
    }

    private static Stream<String> entityTypeNames() {
        // player is left out, as entityTypes refuses it.
        return Arrays.stream(EntityType.values()).filter(type -> type != EntityType.PLAYER).map(SafeClearCommand::lower);
    }

    /** Completes the part after the last comma of a list such as {@code zombie,ba}. */
    private static List<String> listed(String typed, Stream<String> names) {
        // With no comma lastIndexOf gives -1, so the kept prefix is empty; for zombie,ba the
        // prefix is zombie, and every name is offered after it.
        String done = typed.substring(0, typed.lastIndexOf(',') + 1);
        return names.map(name -> done + name).toList();
    }
}
