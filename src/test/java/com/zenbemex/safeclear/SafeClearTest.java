package com.zenbemex.safeclear;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Bukkit;
import org.bukkit.Rotation;
import org.bukkit.Server;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.ItemFrame;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Démarre SafeClear dans le serveur de remplacement de stubs/, comme la commande de démarrage. */
final class SafeClearTest {
    /**
     * Deleted before each test so that a setting saved by an earlier test, such as language: en,
     * does not carry over.
     */
    private static final Path CONFIG = Path.of("plugins", "SafeClear", "config.yml");
    /**
     * One buffer for every server of a test; run resets it so that each call returns only its own
     * output.
     */
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private Server server;

    @BeforeEach
    void start() throws Exception {
        Files.deleteIfExists(CONFIG);
        restart();
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    /**
     * Stopping first runs the plugin's onDisable; the new Server replaces the static one Bukkit
     * hands out.
     */
    private void restart() throws Exception {
        if (server != null) {
            server.stop();
        }
        server = new Server(new PrintStream(output, true));
        server.start();
    }

    /** Runs console lines, then ticks, and returns what they printed. */
    private String run(int ticks, String... lines) {
        output.reset();
        for (String line : lines) {
            server.handle(line);
        }
        for (int tick = 0; tick < ticks; tick++) {
            // Ticks advance only here, so timings are exact: 40 ticks make the 2-second interval
            // used below.
            Bukkit.getScheduler().tick();
        }
        return output.toString();
    }

    private String run(String... lines) {
        return run(0, lines);
    }

    @Test
    void rootAnswersUsageInTheConfiguredLanguage() throws Exception {
        // The first two lines come from the player and get the root usage; the third has no slash,
        // so the console runs undo and is refused.
        assertTrue(run("/safeclear", "/safeclear foo", "safeclear undo").matches("(\\[player] Usage: /safeclear <itemframes.*\n){2}"
            + "\\[console] Cette commande est uniquement utilisable par un joueur.\n"));
        // Written before restart so that the next server starts with it.
        Files.writeString(CONFIG, "language: en\n");
        restart();
        assertEquals("[console] This command can only be used by a player.\n", run("safeclear undo"));
    }

    @Test
    void playerWithoutPermissionIsRefused() {
        // The test expects that a player without op lacks safeclear.use.
        Bukkit.getWorlds().get(0).getEntitiesByClass(Player.class).forEach(player -> player.setOp(false));
        assertTrue(run("/safeclear").contains("Vous n'avez pas la permission"));
    }

    @Test
    void tabCompletion() {
        // Each complete prints its list; the trailing space after glow asks for the third word,
        // and zombie,b keeps the typed zombie, before the offered name.
        assertEquals("[autoclear]\n[empty, map, item, all]\n[zombie,bat]\n[spawn]\n", run("complete /safeclear a",
            "complete /safeclear itemframes glow ", "complete /safeclear blockentity add zombie,b",
            "complete /safeclear blockentity add zombie s"));
    }

    @Test
    void itemFrames() {
        run("summon glow_item_frame 1 64 0", "summon glow_item_frame 2 64 0 item=filled_map",
            "summon item_frame 3 64 0 item=diamond", "summon item_frame 50 64 0");
        // Only the glow frame at x=2 holds a filled map; with no percentage given, the share is
        // 100%.
        assertTrue(run("/safeclear itemframes glow map 10", "entities").contains("(100%)"));
        // Three frames remain, and each of their lines names frame once.
        assertEquals(3, run("entities").split("frame").length - 1);
        // 10 is not a content word, so it is the distance and every frame within 10 goes, leaving
        // the one at x=50.
        run("/safeclear itemframes all 10");
        assertEquals("player 0.0 64.0 0.0\nitem_frame 50.0 64.0 0.0 item=AIR facing=SOUTH rotation=NONE\n", run("entities"));
    }

    @Test
    void itemsWithPercentage() {
        run("summon dropped_item 1 64 1", "summon dropped_item 1 64 2", "summon dropped_item 1 64 3",
            "summon dropped_item 1 64 4");
        // Half of the four items is exactly 2.
        assertTrue(run("/safeclear items 10 50%").contains("2 item(s) supprimé(s) (50%)"));
        assertEquals(2, run("entities").split("dropped").length - 1);
    }

    @Test
    void entityRefusesPlayers() {
        run("summon zombie 1 64 1", "summon bat 2 64 2", "summon cow 3 64 3");
        // player in the list refuses the whole command, so the cow stays.
        assertTrue(run("/safeclear entity cow,player 10").contains("Impossible de cibler les joueurs"));
        run("/safeclear entity ZOMBIE,bat 10");
        assertEquals("player 0.0 64.0 0.0\ncow 3.0 64.0 3.0\n", run("entities"));
        // The unknown name is quoted as typed.
        assertTrue(run("/safeclear entity dragonz 10").contains("invalide: dragonz"));
    }

    @Test
    void villagersMatchingAnyFilter() {
        // An unemployed adult, a baby farmer, an adult farmer and a nitwit, in that order along x.
        run("summon villager 1 64 1", "summon villager 2 64 1 baby profession=farmer",
            "summon villager 3 64 1 profession=farmer", "summon villager 4 64 1 profession=nitwit");
        // Removes the first two: one matches unemployed, the other baby.
        run("/safeclear villagers unemployed,baby 10");
        // employed leaves out the nitwit, so only the adult farmer goes.
        assertTrue(run("/safeclear villagers employed 10").contains("1 villageois"));
        assertEquals("player 0.0 64.0 0.0\nvillager 4.0 64.0 1.0 profession=NITWIT level=1\n", run("entities"));
        assertTrue(run("/safeclear villagers wizard 10").contains("Filtre invalide: wizard"));
    }

    @Test
    void undoRestoresTheNewestBatch() {
        run("summon glow_item_frame 1 64 0 item=diamond", "summon villager 2 64 0 baby profession=farmer level=2");
        ItemFrame frame = Bukkit.getWorlds().get(0).getEntitiesByClass(ItemFrame.class).iterator().next();
        // A facing and rotation other than the defaults, so the comparison shows whether undo
        // restores them.
        frame.setFacingDirection(BlockFace.EAST, true);
        frame.setRotation(Rotation.CLOCKWISE);
        String before = run("entities");
        run("/safeclear itemframes glow 10", "/safeclear villagers all 10");
        // The villager batch was pushed last, so it comes back first and one undo remains.
        assertTrue(run("/safeclear undo").contains("1 élément(s) restauré(s). (1 annulation(s) restante(s))"));
        run("/safeclear undo");
        // Sorted, since restored entities may print in another order.
        assertEquals(before.lines().sorted().toList(), run("entities").lines().sorted().toList());
        assertTrue(run("/safeclear undo").contains("Rien à annuler."));
    }

    @Test
    void distanceAndPercentageRules() {
        run("summon zombie 500 64 0", "summon zombie 1 64 0");
        // In order: abc is no number, 0 is out of range, x% is no number, 150% is out of range,
        // the 100% run removes the zombie at x=1, and infinite reaches the one at x=500.
        assertTrue(run("/safeclear entity zombie abc", "/safeclear entity zombie 0", "/safeclear entity zombie 9 x%",
            "/safeclear entity zombie 9 150%", "/safeclear entity zombie 9 100%", "/safeclear entity zombie infinite")
            .matches("(?s).*invalide: abc.*supérieure à 0.*invalide: x\n.*entre 0.*1 entité.*1 entité.*"));
    }

    @Test
    void blockEntityAddListRemoveClear() {
        assertTrue(run("safeclear blockentity add zombie,phantom spawn").contains("2 type(s) d'entité bloqué(s) en mode spawn."));
        // Adding phantom again in natural mode changes its mode, as the list then shows.
        run("/safeclear blockentity add phantom natural", "/safeclear blockentity remove zombie");
        assertTrue(run("/safeclear blockentity list").contains(": phantom (natural)\n"));
        // flying is no mode and fly is no action.
        assertTrue(run("/safeclear blockentity add zombie flying", "/safeclear blockentity fly").matches(
            "\\[player] Mode invalide.*\n\\[player] Action invalide.*\n"));
        assertTrue(run("/safeclear blockentity clear", "/safeclear blockentity list").contains("Aucune entité"));
    }

    @Test
    void blockModesCancelSpawnsByReason() {
        run("summon creeper 1 64 1", "/safeclear blockentity add cow natural", "/safeclear blockentity add zombie spawn");
        // A cow blocked in natural mode is stopped only when the reason is NATURAL; summon
        // otherwise gives COMMAND, which passes, while the zombie in spawn mode is stopped either
        // way.
        assertEquals("Spawn cancelled: cow 2.0 64.0 2.0\nSummoned cow 2.0 64.0 2.0\nSpawn cancelled: zombie 2.0 64.0 2.0\n",
            run("summon cow 2 64 2 reason=NATURAL", "summon cow 2 64 2", "summon zombie 2 64 2"));
        run("/safeclear blockentity add creeper existence");
        // After the existence add, entities lists no creeper, so the one summoned earlier is gone,
        // and a new one is cancelled.
        assertTrue(run("entities", "summon creeper 2 64 2").matches("player.*\ncow.*\nSpawn cancelled.*\n"));
    }

    @Test
    void blockedListSurvivesARestart() throws Exception {
        run("/safeclear blockentity add zombie spawn");
        restart();
        // The zombie block set before the restart still applies.
        assertTrue(run("summon zombie 1 64 1").startsWith("Spawn cancelled"));
    }

    @Test
    void autoClearRemovesTheChosenTypesEachInterval() {
        run("/safeclear autoclear entities zombie,skeleton", "/safeclear autoclear interval 2s", "/safeclear autoclear enable",
            "summon zombie 1 64 1", "summon zombie 2 64 1", "summon skeleton 3 64 1", "summon cow 4 64 1");
        // Nothing happens in the first 39 ticks of the 2-second interval.
        assertEquals("", run(39));
        // The 40th tick clears the two zombies and the skeleton; the cow is not a chosen type.
        assertTrue(run(1).contains("[console] [SafeClear] Nettoyage automatique : 3 entité(s) supprimée(s)."));
        assertEquals("player 0.0 64.0 0.0\ncow 4.0 64.0 1.0\n", run("entities"));
    }

    @Test
    void autoClearStatusAndIntervals() {
        // 90 stays 90s, 120m shows as 2h, 0 and soon are refused, and the status shows disabled,
        // 2h and no types.
        assertTrue(run("/safeclear autoclear interval 90", "/safeclear autoclear interval 120m",
            "/safeclear autoclear interval 0", "/safeclear autoclear interval soon", "/safeclear autoclear status")
            .matches("(?s).*sur 90s.*sur 2h.*supérieur à 0.*invalide: soon.*: désactivé\n.*: 2h\n.*: aucune\n"));
    }

    @Test
    void autoClearEnableNeedsEntityTypes() {
        assertTrue(run("/safeclear autoclear enable").contains("Définissez d'abord au moins un type"));
    }
}
