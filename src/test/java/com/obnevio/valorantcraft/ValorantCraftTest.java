/*
 * Each test builds a fresh StandInServer over its own temporary plugins folder, so the plug-in is
 * enabled and writes its default config.yml anew, then feeds it console lines through run and
 * checks the text those lines printed. The helpers build on one another: arena sets up the map and
 * joins two players, live adds the start and the buy phase, and planted adds a plant at site A.
 * configure changes config.yml on disk and sends /val reload, so the lines after it see the new
 * value. siteBlock reads the block at site A to tell whether a spike is in the world.
 */
package com.obnevio.valorantcraft;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.StandInServer;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Loads the plug-in through the stand-in server and plays console lines, as a person at the console
 * would. Lobby 0 64 0, attacker spawn 10 64 0, defender spawn 20 64 0, site A at 10 64 10.
 */
final class ValorantCraftTest {
    /**
     * Ann is made op first because every set command needs valorantcraft.admin; each set command
     * stores where Ann stands at that moment, so each move must come before the command it places,
     * and the lobby is the 0 64 0 where new players appear.
     */
    private static final String[] SETUP = {"op Ann", "Ann /val setlobby", "Ann move 10 64 0", "Ann /val setspawn attacker",
        "Ann move 20 64 0", "Ann /val setspawn defender", "Ann move 10 64 10", "Ann /val setsite A"};

    @TempDir
    Path plugins;
    private StandInServer server;

    @BeforeEach
    void load() throws Exception {
        server = new StandInServer(plugins.toFile());
    }

    private String run(String... lines) {
        // Only lines printed after this point are returned, so output from earlier setup cannot
        // satisfy a later assertion.
        int from = server.output.size();
        for (String line : lines) server.line(line);
        return String.join("\n", server.output.subList(from, server.output.size()));
    }

    private static void assertPrinted(String out, String... expected) {
        // This is a substring match on the joined text, so an expected value may be part of a
        // longer line, such as a boss-bar title.
        for (String line : expected) assertTrue(out.contains(line), () -> "missing '" + line + "' in\n" + out);
    }

    private FileConfiguration savedConfig() throws IOException {
        FileConfiguration config = new FileConfiguration();
        try (Reader reader = Files.newBufferedReader(plugins.resolve("ValorantCraft/config.yml"))) {
            config.load(reader);
        }
        return config;
    }

    /** Edits config.yml as an admin would, then reloads it from the console. */
    private void configure(String path, Object value) throws IOException {
        FileConfiguration config = savedConfig();
        config.set(path, value);
        config.save(plugins.resolve("ValorantCraft/config.yml").toFile());
        run("/val reload");
    }

    private static Material siteBlock() {
        return Bukkit.getWorld("world").getBlockAt(10, 64, 10).getType();
    }

    /** The arena is set up; Ann attacks, Bob defends. */
    private void arena() {
        run(SETUP);
        run("Ann /val join", "Bob /val join");
    }

    private void live() {
        arena();
        // 31 seconds is 620 ticks, one second past the 30-second buy phase, so the round is live
        // afterwards.
        run("Ann /val start", "wait 31");
    }

    /** Ann, the only attacker and so the spike carrier, plants at site A. */
    private String planted() {
        live();
        // A click with no coordinates is a main-hand right-click in the air; five seconds are
        // enough for the plant to finish.
        return run("Ann move 10 64 10", "Ann click", "wait 5");
    }

    @Test
    void loadWritesTheDefaultConfigAndDisableEndsTheMatchQuietly() throws IOException {
        assertEquals(13, savedConfig().getInt("game.rounds-to-win"));
        planted();
        // Disabling with a spike planted must put air back at site A, and because the exact line
        // is checked, Ann must get no stop message.
        server.disable();
        assertEquals(Material.AIR, siteBlock());
        assertFalse(server.output.contains("[Ann] Match stopped."));
    }

    @Test
    void valCommandAnswersUsageUnknownConsoleDenialAndTabs() {
        // Ann is not op here, yet her tab requests list the admin subcommands; the trailing space
        // asks for completions of the next, empty argument.
        assertPrinted(run("Ann /val", "Ann /val dance", "/val join", "/val reload", "Bob /val start",
                "Ann tab val se", "Ann tab val setspawn ", "Ann tab val setsite "),
                "[Ann] /val join, leave", "[Ann] Unknown subcommand.", "[console] Only players can use that command.",
                "[console] ValorantCraft config reloaded.", "[Bob] You need valorantcraft.admin.",
                "[Ann] tab: [setlobby, setspawn, setsite]", "[Ann] tab: [attacker, defender]", "[Ann] tab: [A, B]");
    }

    @Test
    void setupCommandsSaveLocationsAndReloadReadsTheFile() throws IOException {
        assertPrinted(run("op Ann", "Ann move 3 65 -7", "Ann /val setsite b", "Ann /val setspawn", "Ann /val setsite"),
                "[Ann] Site B set.", "[Ann] /val setspawn <attacker|defender>", "[Ann] /val setsite <A|B|name>");
        FileConfiguration saved = savedConfig();
        assertEquals("world", saved.getString("arena.sites.B.world"));
        assertEquals(-7.0, saved.getDouble("arena.sites.B.z"));
        configure("game.starting-credits", 50);
        assertPrinted(run("Cat /val join", "Cat /val credits"), "[Cat] Credits: 50");
    }

    @Test
    void joinBalancesTeamsAndLeaveOrQuitDropsThePlayer() {
        // The lobby is set at 5 64 5 and Ann then walks away, so Cat's info line proves that
        // joining teleports a player to the lobby.
        run("op Ann", "Ann move 5 64 5", "Ann /val setlobby", "Ann move 0 64 0");
        assertPrinted(run("Ann /val join", "Bob /val join", "Cat /val join", "Cat info", "Bob /val credits",
                "Bob /val leave", "Bob /val credits", "Cat quit", "Dan /val credits"),
                "[Ann] You joined the Attackers.", "[Bob] You joined the Defenders.", "[Cat] You joined the Attackers.",
                "Cat at world 5.0 64.0 5.0", "[Bob] Credits: 800", "[Bob] You left the match.",
                "[Bob] Join the match first.", "[Cat] You left the match.", "[Dan] Join the match first.");
    }

    @Test
    void startRunsTheBuyPhaseThenTheLiveRound() {
        arena();
        // The plug-in's console commands print as Unknown command lines because the server knows
        // only val, which lets the test read them; walk speed 0.0 means players stand frozen at
        // their spawns during the buy phase.
        assertPrinted(run("Ann /val start", "Ann info", "Bob info"), "[Bob] Match started.",
                "[console] Unknown command: give Ann iron_sword", "[console] Unknown command: tell Bob Round 1: defender, 800 credits",
                "[Ann] You carry the spike.", "Ann at world 10.0 64.0 0.0, SURVIVAL, walk 0.0", "inventory [RECOVERY_COMPASS \u00a7cSpike]",
                "Bob at world 20.0 64.0 0.0, SURVIVAL, walk 0.0");
        // The boss bar counts from 30s down to 1s, then shows the live round with 100 seconds and
        // a 0 - 0 score, and walk speed is back at 0.2.
        assertPrinted(run("wait 31", "Bob info"), "Buy phase: 30s", "Buy phase: 1s", "[Bob] Round live!",
                "Round 1 | 100s | A 0 - 0 D", "Bob at world 20.0 64.0 0.0, SURVIVAL, walk 0.2");
    }

    @Test
    void plantedSpikeDetonatesForTheAttackers() {
        assertPrinted(planted(), "[Ann] Planting the spike...", "[Ann] title: 1", "[Bob] Spike planted at site A!");
        assertEquals(Material.BEACON, siteBlock());
        // Ann's inventory is empty once the spike is down, and within the next 46 seconds it
        // explodes at the site with power 4.0 for an attacker win.
        assertPrinted(run("Ann info", "wait 46"), "walk 0.2, health 20, food 20, inventory []", "[Bob] The spike detonated!",
                "Explosion at 10 64 10, power 4.0", "[Bob] Attackers win the round.", "Round ended: Attackers won (spike detonated)");
    }

    @Test
    void defenderNextToThePlantedBlockDefuses() {
        planted();
        // From his spawn at 20 64 0 Bob is about 14.1 blocks from the site, the square root of
        // 10*10 + 10*10, which is too far to defuse; at 12 64 10 he is 2 blocks away.
        assertFalse(run("Bob click 10 64 10").contains("Defusing"));
        assertPrinted(run("Bob move 12 64 10", "Bob click 10 64 10", "wait 8"), "[Bob] Defusing the spike...",
                "[Ann] The spike was defused!", "[Ann] Defenders win the round.", "Round ended: Defenders won (spike defused)");
    }

    @Test
    void deathsPayTheKillerAndAWipedOutSideLoses() {
        live();
        // Bob is still in SURVIVAL right after dying and in SPECTATOR a second later. Ann's 4000
        // is her 800 start plus the 3000 a round winner gains in the round-end test, leaving 200
        // for the kill.
        assertPrinted(run("Bob die Ann", "Bob info", "wait 1", "Bob info", "Ann /val credits"),
                "Bob at world 20.0 64.0 0.0, SURVIVAL", "Bob at world 20.0 64.0 0.0, SPECTATOR",
                "Round ended: Attackers won (defenders eliminated)", "[Ann] Credits: 4000");
    }

    @Test
    void liveRoundRunningOutGoesToTheDefenders() {
        live();
        // Ann's plant is still channelling when time runs out, so it must not finish.
        String out = run("wait 97", "Ann move 10 64 10", "Ann click", "wait 5");
        // 97 seconds plus the five waited pass the 100 seconds of the live round, so time runs out
        // while the plant is still channelling.
        assertPrinted(out, "[Ann] Defenders win the round.", "Round ended: Defenders won (attackers ran out of time)");
        assertFalse(out.contains("Spike planted"));
    }

    @Test
    void roundEndPaysThenStartsTheNextRoundOrEndsTheMatch() throws IOException {
        live();
        // With the default amounts a winner goes from 800 to 3800 and a loser to 2700, and round 2
        // is announced within the six seconds waited.
        assertPrinted(run("Ann die", "wait 6"), "Round ended: Defenders won (attackers eliminated)",
                "[console] Unknown command: tell Bob Round won, 3800 credits", "[console] Unknown command: tell Ann Round lost, 2700 credits",
                "[console] Unknown command: tell Ann Round 2: attacker, 2700 credits");
        // The defenders already hold one win, so with rounds-to-win at 2 their next win ends the
        // match.
        configure("game.rounds-to-win", 2);
        String out = run("wait 31", "Ann die", "wait 4");
        // The match has not stopped four seconds after the deciding round but has stopped one
        // second later; a new start resets credits to 800.
        assertFalse(out.contains("Match stopped."));
        assertPrinted(run("wait 1", "Ann /val start", "Ann /val credits"), "[Ann] Match stopped.", "[Ann] Match started.", "[Ann] Credits: 800");
    }

    @Test
    void stopSendsEveryoneToTheLobbyUnfrozen() {
        arena();
        assertPrinted(run("Ann /val start", "Bob die", "wait 1", "Ann /val stop", "Bob info"),
                "[Bob] Match stopped.", "Bob at world 0.0 64.0 0.0, SURVIVAL, walk 0.2");
        // Stopped while a round has ended, the match does not go on to round 2.
        assertFalse(run("Ann /val start", "wait 31", "Ann die", "wait 1", "Ann /val stop", "wait 6").contains("Round 2"));
    }

    @Test
    void spikeCommandGivesTheAdminTheSpike() {
        assertPrinted(run("op Ann", "Ann /val spike", "Ann info"), "[Ann] You carry the spike.", "inventory [RECOVERY_COMPASS \u00a7cSpike]");
    }

    @Test
    void startIsRefusedUnconfiguredShortOfPlayersOrWhileRunning() throws IOException {
        assertPrinted(run("op Ann", "Ann /val start"), "[Ann] The arena is not set up");
        run(SETUP);
        assertPrinted(run("Ann /val join", "Ann /val start"), "[Ann] Need at least 2 players.");
        assertPrinted(run("Bob /val join", "Ann /val start", "Ann /val start"), "[Ann] Match is already running.");
        run("Ann /val stop");
        // A site whose world is not loaded does not count.
        configure("arena.sites.A.world", "nether");
        assertPrinted(run("Ann /val start"), "[Ann] The arena is not set up");
    }

    @Test
    void offHandClickOrDeadAttackerDoesNotPlant() {
        arena();
        run("Cat /val join", "Ann /val start", "wait 31", "Ann /val spike", "Ann move 10 64 10");
        // The off-hand click is sent straight to the plugin manager because a click line only
        // makes main-hand events.
        Bukkit.getPluginManager().callEvent(new PlayerInteractEvent(server.player("Ann"), Action.RIGHT_CLICK_AIR, null, EquipmentSlot.OFF_HAND));
        run("Ann die", "Ann click", "wait 5");
        // All output since the server started is searched, not just this test's last run.
        assertFalse(String.join("\n", server.output).contains("Planting"));
    }

    @Test
    void movingOrDamageCancelsAChannel() {
        live();
        // The first plant is cancelled by a half-block move and the second by damage. The second
        // click is followed by five seconds in all, as long as planted waits, so air at the site
        // shows the damage stopped it.
        String out = run("Ann move 10 64 10", "Ann click", "wait 1", "Ann move 10.5 64 10", "Ann click", "wait 1", "Ann hurt", "wait 4");
        assertEquals(2, out.lines().filter("[Ann] Plant cancelled."::equals).count());
        assertEquals(Material.AIR, siteBlock());
    }

    @Test
    void attackersWipedOutAfterAPlantDoNotEndTheRound() {
        planted();
        assertFalse(run("Ann die", "wait 1").contains("win the round"));
    }

    @Test
    void creditsNeverDropBelowZero() throws IOException {
        arena();
        configure("game.loss-credits", -5000);
        // 800 plus -5000 would be -4200, but the balance stops at 0.
        assertPrinted(run("Ann /val start", "wait 31", "Ann die", "Ann /val credits"), "[Ann] Credits: 0");
    }

    @Test
    void unknownPlantedBlockFallsBackToBeacon() throws IOException {
        configure("spike.planted-block", "NO_SUCH_BLOCK");
        planted();
        assertEquals(Material.BEACON, siteBlock());
    }
}
