/*
 * Turns a message key into user-facing text. Each call picks one of two fixed tables, French or
 * English, from the "language" config value, then fills in any arguments. The plugin reference is
 * used only to read that config value. Callers pass a key plus values for the template's
 * specifiers, in order.
 */
package com.zenbemex.safeclear;

import java.util.Map;

/**
 * Gère l'affichage des textes du plugin dans une langue choisie.
 *
 * <p>Les textes utilisent {@link String#format(String, Object...)} : les
 * spécificateurs classiques ({@code %d}, {@code %s}, ...) sont acceptés, un
 * pourcent destiné à être affiché doit être doublé ({@code %%}). La langue se
 * règle via la clé {@code language} de la configuration ({@code fr} par défaut,
 * {@code en} pour l'anglais).</p>
 */
final class Messages {

    /**
     * Read on every get() call rather than cached, so a changed "language" value in the live
     * config takes effect on the next message without rebuilding this object.
     */
    private final SafeClearPlugin plugin;

    Messages(SafeClearPlugin plugin) {
        this.plugin = plugin;
    }

    String get(String key, Object... args) {
        // Only "en", in any case, selects English. A missing key, "fr" or any other value such as
        // "de" gives French.
        boolean english = "en".equalsIgnoreCase(plugin.getConfig().getString("language", "fr"));
        Map<String, String> table = english ? EN : FR;
        // An unknown key comes back as the key text itself, so a misspelled key shows up in chat
        // instead of causing a null or an exception. A key present in one table but not the other
        // also falls back to the raw key, because getOrDefault never looks in the other language's
        // table.
        String template = table.getOrDefault(key, key);
        // There are two paths. With no arguments, the template does not go through String.format,
        // so "%%" is collapsed to "%" by hand: "items_usage" ends with "[pourcentage%]" in French.
        // With arguments, String.format both fills the specifiers and turns "%%" into "%":
        // "items_result" with (3, "50") in English gives "3 item(s) removed (50%). Type /safeclear
        // undo to revert." Too few arguments for the specifiers throw
        // MissingFormatArgumentException. A String passed for a %d throws
        // IllegalFormatConversionException.
        return args.length == 0 ? template.replace("%%", "%") : String.format(template, args);
    }

    /**
     * Map.ofEntries builds an immutable table and throws IllegalArgumentException at class
     * initialisation if a key appears twice. Every literal percent sign is written "%%", because
     * it must survive either path in get(). Result texts take a count for %d, then a percentage
     * for %s. Status and interval texts take preformatted strings for %s. Keys are grouped by
     * command, and each key must also exist in EN, or the English output falls back to the raw
     * key.
     */
    private static final Map<String, String> FR = Map.ofEntries(
        Map.entry("player_only", "Cette commande est uniquement utilisable par un joueur."),
        Map.entry("no_permission", "Vous n'avez pas la permission d'utiliser cette commande."),

        Map.entry("usage_root", "Usage: /safeclear <itemframes|items|entity|blockentity|villagers|autoclear|undo> ..."),

        Map.entry("itemframes_usage", "Usage: /safeclear itemframes <all|glow|normal> [empty|map|item|all] <distance> [pourcentage%%]"),
        Map.entry("itemframes_invalid_type", "Type invalide. Utilisez: all, glow ou normal."),
        Map.entry("itemframes_result", "%d item frame(s) supprimé(s) (%s%%). Tapez /safeclear undo pour annuler."),

        Map.entry("items_usage", "Usage: /safeclear items <distance> [pourcentage%%]"),
        Map.entry("items_result", "%d item(s) supprimé(s) (%s%%). Tapez /safeclear undo pour annuler."),

        Map.entry("entity_usage", "Usage: /safeclear entity <type1,type2,...> <distance> [pourcentage%%]"),
        Map.entry("entity_example", "Exemple: /safeclear entity wandering_trader,bat 20 50%%"),
        Map.entry("entity_no_player", "Impossible de cibler les joueurs avec cette commande."),
        Map.entry("entity_result", "%d entité(s) supprimée(s) (%s%%). Tapez /safeclear undo pour annuler."),

        Map.entry("blockentity_usage", "Usage: /safeclear blockentity <add|remove|list|clear> ..."),
        Map.entry("blockentity_example", "Exemple: /safeclear blockentity add phantom,zombie spawn"),
        Map.entry("blockentity_list_empty", "Aucune entité n'est actuellement bloquée au spawn."),
        Map.entry("blockentity_list", "Entités bloquées au spawn: %s"),
        Map.entry("blockentity_cleared", "Liste des entités bloquées au spawn vidée."),
        Map.entry("blockentity_remove_usage", "Usage: /safeclear blockentity remove <type1,type2,...>"),
        Map.entry("blockentity_removed", "%d type(s) d'entité retiré(s) du blocage."),
        Map.entry("blockentity_add_usage", "Usage: /safeclear blockentity add <type1,type2,...> <natural|spawn|existence>"),
        Map.entry("blockentity_invalid_mode", "Mode invalide. Utilisez: natural, spawn ou existence."),
        Map.entry("blockentity_added", "%d type(s) d'entité bloqué(s) en mode %s."),
        Map.entry("blockentity_existence_warning", "Tous les exemplaires déjà présents sur le serveur ont été supprimés."),
        Map.entry("blockentity_invalid_action", "Action invalide. Utilisez: add, remove, list ou clear."),

        Map.entry("villagers_usage", "Usage: /safeclear villagers <filtre1,filtre2,...|all> <distance> [pourcentage%%]"),
        Map.entry("villagers_filters_hint", "Filtres: adult, child/baby, employed, unemployed, nitwit, all, ou un métier (farmer, librarian, ...)"),
        Map.entry("villagers_example", "Exemple: /safeclear villagers unemployed,child 20"),
        Map.entry("villagers_invalid_filter", "Filtre invalide: %s"),
        Map.entry("villagers_result", "%d villageois supprimé(s) (%s%%). Tapez /safeclear undo pour annuler."),

        Map.entry("percentage_range", "Le pourcentage doit être compris entre 0 (exclu) et 100."),
        Map.entry("percentage_invalid", "Pourcentage invalide: %s"),
        Map.entry("entity_type_invalid", "Type d'entité invalide: %s"),
        Map.entry("entity_type_required", "Vous devez indiquer au moins un type d'entité."),

        Map.entry("autoclear_usage", "Usage: /safeclear autoclear <enable|disable|interval|entities|status>"),
        Map.entry("autoclear_status_state", "Nettoyage automatique : %s"),
        Map.entry("autoclear_status_interval", "Intervalle : %s"),
        Map.entry("autoclear_status_entities", "Entités ciblées : %s"),
        Map.entry("autoclear_enable_needs_entities", "Définissez d'abord au moins un type avec /safeclear autoclear entities <type1,type2,...>."),
        Map.entry("autoclear_enabled", "Nettoyage automatique activé (toutes les %s)."),
        Map.entry("autoclear_disabled", "Nettoyage automatique désactivé."),
        Map.entry("autoclear_interval_usage", "Usage: /safeclear autoclear interval <30s|5m|1h|...>"),
        Map.entry("autoclear_interval_set", "Intervalle réglé sur %s."),
        Map.entry("autoclear_entities_usage", "Usage: /safeclear autoclear entities <type1,type2,...>"),
        Map.entry("autoclear_entities_updated", "Entités ciblées par le nettoyage automatique mises à jour (%d type(s))."),
        Map.entry("autoclear_invalid_action", "Action invalide. Utilisez: enable, disable, interval, entities ou status."),
        Map.entry("autoclear_broadcast", "[SafeClear] Nettoyage automatique : %d entité(s) supprimée(s)."),

        Map.entry("interval_range", "L'intervalle doit être supérieur à 0."),
        Map.entry("interval_invalid", "Intervalle invalide: %s (exemples: 30s, 5m, 1h)"),

        Map.entry("undo_empty", "Rien à annuler."),
        Map.entry("undo_result", "%d élément(s) restauré(s). (%d annulation(s) restante(s))"),

        Map.entry("distance_range", "La distance doit être supérieure à 0."),
        Map.entry("distance_invalid", "Distance invalide: %s (utilisez un nombre ou \"infinite\")"),

        Map.entry("state_enabled", "activé"),
        Map.entry("state_disabled", "désactivé"),
        Map.entry("none_word", "aucune")
    );

    /**
     * Mirrors FR key for key, with the same specifiers in the same order, so one argument list
     * formats correctly in either language. For example, "undo_result" with (5, 2) gives "5
     * element(s) restored. (2 undo(s) left)" here and "5 élément(s) restauré(s). (2 annulation(s)
     * restante(s))" in FR.
     */
    private static final Map<String, String> EN = Map.ofEntries(
        Map.entry("player_only", "This command can only be used by a player."),
        Map.entry("no_permission", "You don't have permission to use this command."),

        Map.entry("usage_root", "Usage: /safeclear <itemframes|items|entity|blockentity|villagers|autoclear|undo> ..."),

        Map.entry("itemframes_usage", "Usage: /safeclear itemframes <all|glow|normal> [empty|map|item|all] <distance> [percentage%%]"),
        Map.entry("itemframes_invalid_type", "Invalid type. Use: all, glow or normal."),
        Map.entry("itemframes_result", "%d item frame(s) removed (%s%%). Type /safeclear undo to revert."),

        Map.entry("items_usage", "Usage: /safeclear items <distance> [percentage%%]"),
        Map.entry("items_result", "%d item(s) removed (%s%%). Type /safeclear undo to revert."),

        Map.entry("entity_usage", "Usage: /safeclear entity <type1,type2,...> <distance> [percentage%%]"),
        Map.entry("entity_example", "Example: /safeclear entity wandering_trader,bat 20 50%%"),
        Map.entry("entity_no_player", "Players cannot be targeted with this command."),
        Map.entry("entity_result", "%d entit(y/ies) removed (%s%%). Type /safeclear undo to revert."),

        Map.entry("blockentity_usage", "Usage: /safeclear blockentity <add|remove|list|clear> ..."),
        Map.entry("blockentity_example", "Example: /safeclear blockentity add phantom,zombie spawn"),
        Map.entry("blockentity_list_empty", "No entity is currently blocked from spawning."),
        Map.entry("blockentity_list", "Blocked entities: %s"),
        Map.entry("blockentity_cleared", "Blocked entities list cleared."),
        Map.entry("blockentity_remove_usage", "Usage: /safeclear blockentity remove <type1,type2,...>"),
        Map.entry("blockentity_removed", "%d entity type(s) unblocked."),
        Map.entry("blockentity_add_usage", "Usage: /safeclear blockentity add <type1,type2,...> <natural|spawn|existence>"),
        Map.entry("blockentity_invalid_mode", "Invalid mode. Use: natural, spawn or existence."),
        Map.entry("blockentity_added", "%d entity type(s) blocked in %s mode."),
        Map.entry("blockentity_existence_warning", "Every existing instance on the server was removed."),
        Map.entry("blockentity_invalid_action", "Invalid action. Use: add, remove, list or clear."),

        Map.entry("villagers_usage", "Usage: /safeclear villagers <filter1,filter2,...|all> <distance> [percentage%%]"),
        Map.entry("villagers_filters_hint", "Filters: adult, child/baby, employed, unemployed, nitwit, all, or a profession (farmer, librarian, ...)"),
        Map.entry("villagers_example", "Example: /safeclear villagers unemployed,child 20"),
        Map.entry("villagers_invalid_filter", "Invalid filter: %s"),
        Map.entry("villagers_result", "%d villager(s) removed (%s%%). Type /safeclear undo to revert."),

        Map.entry("percentage_range", "Percentage must be between 0 (exclusive) and 100."),
        Map.entry("percentage_invalid", "Invalid percentage: %s"),
        Map.entry("entity_type_invalid", "Invalid entity type: %s"),
        Map.entry("entity_type_required", "You must specify at least one entity type."),

        Map.entry("autoclear_usage", "Usage: /safeclear autoclear <enable|disable|interval|entities|status>"),
        Map.entry("autoclear_status_state", "Auto-clear: %s"),
        Map.entry("autoclear_status_interval", "Interval: %s"),
        Map.entry("autoclear_status_entities", "Targeted entities: %s"),
        Map.entry("autoclear_enable_needs_entities", "Set at least one entity type first with /safeclear autoclear entities <type1,type2,...>."),
        Map.entry("autoclear_enabled", "Auto-clear enabled (every %s)."),
        Map.entry("autoclear_disabled", "Auto-clear disabled."),
        Map.entry("autoclear_interval_usage", "Usage: /safeclear autoclear interval <30s|5m|1h|...>"),
        Map.entry("autoclear_interval_set", "Interval set to %s."),
        Map.entry("autoclear_entities_usage", "Usage: /safeclear autoclear entities <type1,type2,...>"),
        Map.entry("autoclear_entities_updated", "Auto-clear entity types updated (%d type(s))."),
        Map.entry("autoclear_invalid_action", "Invalid action. Use: enable, disable, interval, entities or status."),
        Map.entry("autoclear_broadcast", "[SafeClear] Auto-clear: %d entit(y/ies) removed."),

        Map.entry("interval_range", "Interval must be greater than 0."),
        Map.entry("interval_invalid", "Invalid interval: %s (examples: 30s, 5m, 1h)"),

        Map.entry("undo_empty", "Nothing to undo."),
        Map.entry("undo_result", "%d element(s) restored. (%d undo(s) left)"),

        Map.entry("distance_range", "Distance must be greater than 0."),
        Map.entry("distance_invalid", "Invalid distance: %s (use a number or \"infinite\")"),

        Map.entry("state_enabled", "enabled"),
        Map.entry("state_disabled", "disabled"),
        Map.entry("none_word", "none")
    );
}
