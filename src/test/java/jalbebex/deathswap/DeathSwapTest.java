/*
 * Runs the DeathSwap plugin end to end: each test writes a config.yml into a temporary server
 * folder, starts a Server on it with the compiled plugin classes, and drives it with joins,
 * console commands and ticks of 1/20 second. All console output from the server and the plugin
 * goes into one shared buffer. printed() drains that buffer, so each assertion sees only the text
 * since the last drain. Game state is read through player locations, names, health and effects and
 * through DeathSwap's static queries. The Server a test starts is stopped by stopServer
 * afterwards.
 */
package jalbebex.deathswap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DeathSwapTest {
    /**
     * The tail of every auto-start countdown line; expected lines are built as PREFIX plus a time
     * plus this.
     */
    private static final String UNTIL = " until next DeathSwap game start...\n";
    /**
     * The plugin's chat prefix, with the section-sign codes for red (c) and reset (r) as ChatColor
     * renders them.
     */
    private static final String PREFIX = "[\u00a7cDeathSwap\u00a7r] ";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * One sink for every server this class builds. It outlives the restart in
     * deathEndsPlayAndBansWithBanOnDeath, so old text stays until printed() drains it.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Server server;

    /**
     * Writes each setting as one YAML line, such as "minSwapTime: 2", into
     * plugins/DeathSwap/config.yml under the temporary root. It does this before loading the
     * plugin from target/classes, so the file is already in place when the plugin starts.
     */
    private void startServer(String... settings) throws Exception {
        File config = new File(folder.getRoot(), "plugins/DeathSwap/config.yml");
        // The temporary root starts empty, and FileWriter cannot create the missing
        // plugins/DeathSwap folders itself.
        config.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(config)) {
            for (String setting : settings) {
                writer.write(setting + "\n");
            }
        }
        // Autoflush UTF-8 output, so the section signs in colour codes come back intact when
        // printed() decodes with the same charset.
        server = new Server(folder.getRoot(), new PrintStream(out, true, "UTF-8"));
        server.load(new File("target/classes"));
    }

    /**
     * Returns the players in the order of names, so index i is names[i]. A bare startswap followed
     * by one tick is enough for the match to be running.
     */
    private Player[] startMatch(String... names) {
        Player[] players = new Player[names.length];
        for (int i = 0; i < names.length; i++) {
            players[i] = server.join(names[i]);
        }
        server.command("startswap");
        server.tick(1);
        return players;
    }

    /**
     * Returns everything printed since the previous call and empties the buffer.
     */
    private String printed() throws Exception {
        String printed = out.toString("UTF-8");
        out.reset();
        return printed;
    }

    /**
     * Snapshots each player's place as "world x,y,z" with whole-block coordinates, so places
     * compare with equals.
     */
    private static List<String> places(Player[] players) {
        List<String> places = new ArrayList<String>();
        for (Player player : players) {
            places.add(player.getLocation().toString());
        }
        return places;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void enableRegistersCommandsAndLeavesAutoStartOffByDefault() throws Exception {
        // No config.yml is written here, so every setting falls back to its default. 200 ticks
        // with no countdown text show that auto start is off by default.
        server = new Server(folder.getRoot(), new PrintStream(out, true, "UTF-8"));
        server.load(new File("target/classes"));
        server.command("stopswap");
        server.tick(200);
        assertEquals("There is no deathswap game running.\n", printed());
    }

    @Test
    public void startSwapRefusesThenStartsOneMatch() throws Exception {
        // Swap times of 100 to 101 seconds keep any swap from firing during this test.
        startServer("minSwapTime: 100", "maxSwapTime: 101");
        Player alice = server.join("Alice");
        server.command("startswap 5");
        assertTrue(printed().endsWith("Could not start the game, not enough players!\n"));
        server.join("Bob");
        // A resistance effect lasting 1000 ticks, so the test can later check that the match start
        // cleared Alice's effects.
        alice.addPotionEffect(new PotionEffect(PotionEffectType.DAMAGE_RESISTANCE, 1000, 1), true);
        // A non-numeric seconds argument makes the command fail, and the usage text is sent
        // instead.
        server.command("startswap abc");
        assertTrue(printed().endsWith("/startswap [seconds]\n"));

        server.command("startswap 2");
        server.command("startswap 2");
        assertTrue(printed().endsWith("Could not start the game, already starting!\n"));
        // The match world already exists beside "world" while the 2-second countdown is still
        // running.
        assertEquals(2, server.getWorlds().size());
        // 40 ticks make 2 seconds. The last countdown line uses the singular "1 second".
        server.tick(40);
        assertTrue(printed().endsWith("starting in \u00a7b1 second!\n" + PREFIX + "DeathSwap started!\n"));
        // With no radius set, the first player lands 2000 blocks along z in the match world, at
        // height 64, one above the ground.
        assertEquals(server.getWorlds().get(1).getName() + " 0,64,2000", alice.getLocation().toString());
        assertEquals("\u00a7eAlice\u00a7r", alice.getDisplayName());
        assertTrue(alice.getActivePotionEffects().isEmpty());

        // The match-world count stays at two after stop and restart, so a stopped match's world
        // does not pile up beside the next one.
        server.command("startswap");
        assertEquals("There is already a deathswap game running!\n", printed());
        server.command("stopswap");
        server.command("startswap");
        server.tick(1);
        assertTrue(printed().endsWith("DeathSwap started!\n"));
        assertEquals(2, server.getWorlds().size());
    }

    @Test
    public void stopSwapEndsTheMatch() throws Exception {
        // autoStartInterval 2 makes the countdown resume once the match is stopped.
        startServer("autoStartInterval: 2", "minSwapTime: 2", "maxSwapTime: 3", "showSwappedPlayer: true");
        Player alice = startMatch("Alice", "Bob")[0];
        // Lowered health shows that stopswap restores it to 20, along with the plain list name and
        // the spawn of "world".
        alice.setHealth(5);
        server.command("stopswap");
        assertEquals("Alice", alice.getPlayerListName());
        assertEquals("world 0,64,0", alice.getLocation().toString());
        assertEquals(20, alice.getHealth(), 0);
        assertFalse(printed().contains("won the game"));
        // In the first second after the stop, exactly one countdown line appears.
        server.tick(20);
        assertEquals(PREFIX + "2 seconds" + UNTIL, printed());
        // The first match's swap, due 40 ticks after it started, must not fire in the second.
        server.command("startswap");
        // The 20 and 30 ticks together pass the 40-tick point at which the first match's swap
        // would have fallen.
        server.tick(30);
        assertFalse(printed().contains("You swapped"));
    }

    @Test
    public void swapsSendEachPlayerToAnotherPlaceOnceAndSeatThePartner() throws Exception {
        startServer("minSwapTime: 2", "maxSwapTime: 3", "showSwappedPlayer: true");
        Player[] players = startMatch("Alice", "Bob", "Carol");
        List<String> before = places(players);
        // With these settings the first swap falls on exactly the 50th tick after startMatch, so
        // after 49 ticks every place must be unchanged.
        server.tick(49);
        assertEquals(before, places(players));
        server.tick(1);
        assertRotated(players, before, null);
        // Counts the occurrences of the swap message; each of the three players gets one.
        assertEquals(3, printed().split("You swapped with \u00a7e").length - 1);

        // Seats Alice in a new entity at her place, to check what a swap does with a vehicle.
        server.command("ride Alice");
        Entity vehicle = players[0].getVehicle();
        before = places(players);
        // Forty ticks later Alice is already out of the vehicle. After the next swap, 10 ticks on,
        // the player who took her place sits in it.
        server.tick(40);
        assertNull(players[0].getVehicle());
        server.tick(10);
        assertRotated(players, before, vehicle);
    }

    /**
     * Each player is at the place held before the swap by a different other player; the one who
     * took Alice's place sits in her vehicle.
     */
    private static void assertRotated(Player[] players, List<String> before, Entity vehicle) {
        // Collects swap targets, so two players swapping to the same name fail the add.
        HashSet<String> targets = new HashSet<String>();
        for (Player player : players) {
            String to = DeathSwap.getLastSwapTo(player);
            // The fixed name order maps a target name to that player's place before the swap; the
            // players must be passed as Alice, Bob, Carol.
            assertEquals(before.get(Arrays.asList("Alice", "Bob", "Carol").indexOf(to)), player.getLocation().toString());
            assertTrue(targets.add(to) && !to.equals(player.getName()));
            // After a swap, the first listed effect of each player has amplifier 3.
            assertEquals(3, player.getActivePotionEffects().get(0).getAmplifier());
            // Checked by identity: only the player who took Alice's place sits in her vehicle.
            assertSame(to.equals("Alice") ? vehicle : null, player.getVehicle());
        }
    }

    @Test
    public void deathEndsPlayAndBansWithBanOnDeath() throws Exception {
        startServer("minSwapTime: 2", "maxSwapTime: 3");
        Player[] players = startMatch("Alice", "Bob", "Carol");
        server.command("kill Alice");
        // Before any swap the death message stays a plain "Alice died", and Alice is out of play
        // at once.
        assertTrue(printed().endsWith("\nAlice died\n") && !DeathSwap.isPlaying(players[0]));
        server.tick(60);
        String to = DeathSwap.getLastSwapTo(players[1]);
        server.command("kill Bob");
        // Carol's win is announced before Bob's death message, since the death event is handled
        // before its message is broadcast. After the 60 ticks have brought a swap, the message
        // names Bob's last swap target.
        assertTrue(printed().endsWith("Carol won the game!\nBob died after swapping with " + to + "\n"));
        server.stop();

        // A fresh server in the same folder; this config.yml replaces the previous one.
        startServer("banOnDeath: true");
        startMatch("Alice", "Bob", "Carol");
        server.command("kill Alice");
        server.join("Alice");
        // The expected order is kick, leave, the broadcast death message, and then the refused
        // rejoin.
        assertTrue(printed().endsWith("Alice was kicked: Alice died\nAlice left the game\nAlice died\n"
                + "Alice is banned and was refused.\n"));
        server.command("kill Bob");
        assertTrue(printed().contains("Carol won the game!"));
        // Once Carol has won, the death ban is lifted and Alice can join again.
        assertNotNull(server.join("Alice"));
    }

    @Test
    public void joinPlacesBetweenMatchesAndBansDuringOne() throws Exception {
        startServer("banOnDeath: true");
        server.join("Alice");
        // Between matches a joiner is placed at the spawn of "world" and is told the countdown.
        // With no interval set, the countdown reads 0 seconds.
        assertEquals("world 0,64,0", server.join("Bob").getLocation().toString());
        assertTrue(printed().endsWith("[to Bob] " + PREFIX + "0 seconds" + UNTIL));
        server.command("startswap");
        server.tick(1);
        Player carol = server.join("Carol");
        server.tick(1);
        // A player joining mid-match is told to wait and is not in play.
        assertTrue(printed().endsWith("[to Carol] A match is already in progress. Please wait until the next map\n"));
        assertFalse(DeathSwap.isPlaying(carol));
        server.tick(1);
        // One tick later Carol is gone. With banOnDeath on, her fresh join is also refused.
        assertNull(server.getPlayerExact("Carol"));
        assertNull(server.join("Carol"));
    }

    @Test
    public void quitLeavesTheMatchAndCanEndIt() throws Exception {
        startServer();
        Player carol = startMatch("Alice", "Bob", "Carol")[2];
        server.command("quit Alice");
        // Quitting drops Alice from play and keeps the others in their order.
        assertEquals(Arrays.asList("Bob", "Carol"), DeathSwap.getPlayingPlayers());
        server.command("quit Bob");
        // With one player left, Carol wins and is sent back to the spawn of "world".
        assertTrue(printed().contains("Carol won the game!"));
        assertEquals("world 0,64,0", carol.getLocation().toString());
    }

    @Test
    public void autoStartCountsDownStartsOverAndResumes() throws Exception {
        startServer("autoStartInterval: 3");
        server.join("Alice");
        // 100 ticks are 5 seconds: the countdown reads 3, 2, 1, 0, the start is refused with one
        // player, and the countdown starts over at 3.
        server.tick(100);
        String printed = printed().replace(PREFIX, "");
        assertTrue(printed.endsWith("\n3 seconds" + UNTIL + "2 seconds" + UNTIL + "1 seconds" + UNTIL + "0 seconds" + UNTIL
                + "Could not start the game, not enough players!\n3 seconds" + UNTIL));
        server.join("Bob");
        server.tick(80);
        server.command("startswap");
        // With two players online, the countdown is running again, and a manual start is refused.
        assertTrue(printed().endsWith("already starting!\n"));
        server.tick(80);
        printed = printed();
        // No countdown lines appear once the match is running.
        assertTrue(printed.endsWith("DeathSwap started!\n") && !printed.contains(UNTIL));
        server.command("stopswap");
        server.tick(80);
        // After a stop, the countdown resumes and reaches 0 before the next match is prepared.
        assertTrue(printed().contains("0 seconds" + UNTIL + PREFIX + "Preparing"));
        server.command("quit Bob");
        server.tick(120);
        // With Bob gone, the next start fails for lack of players, and the countdown restarts at
        // 3.
        assertTrue(printed().endsWith("not enough players!\n" + PREFIX + "3 seconds" + UNTIL));
    }

    @Test
    public void disableStopsTheMatchAndLiftsBans() throws Exception {
        startServer("banOnDeath: true", "autoStartInterval: 5");
        Player bob = startMatch("Alice", "Bob", "Carol")[1];
        server.command("kill Alice");
        // Stopping the server disables the plugin in the middle of the match.
        server.stop();
        assertEquals("Bob", bob.getDisplayName());
        printed();
        // Without disabling, a 5-second interval would print countdown lines within these 100
        // seconds. Silence shows the plugin's scheduled tasks no longer run.
        server.tick(2000);
        assertEquals("", printed());
        assertNotNull(server.join("Alice"));
    }

    @Test
    public void callsForOtherPlugins() throws Exception {
        startServer("banOnDeath: true", "minSwapTime: 2", "maxSwapTime: 3");
        Player[] players = startMatch("Alice", "Bob", "Carol");
        assertTrue(DeathSwap.isRunning() && DeathSwap.isPlaying(players[0]));
        assertEquals(Arrays.asList("Alice", "Bob", "Carol"), DeathSwap.getPlayingPlayers());
        // The random player is one of those in the match.
        assertTrue(Arrays.asList(players).contains(DeathSwap.getRandomPlayer()));
        server.tick(60);
        String to = DeathSwap.getLastSwapTo(players[0]);
        server.command("kill Alice");
        // The ban reason is the death message, naming the last swap target.
        assertEquals("Alice died after swapping with " + to, DeathSwap.getBanReason("Alice"));
        server.command("stopswap");
        // Stopping the match lifts the ban and clears the recorded swap targets.
        assertFalse(DeathSwap.isPlayerBanned("Alice") || DeathSwap.getLastSwapTo(players[1]) != null);
    }

    @Test
    public void matchStartCapsCountdownCutsListNamesAndSpreadsOnCircle() throws Exception {
        startServer("radius: 1000", "minSwapTime: 100", "maxSwapTime: 101");
        Player[] players = { server.join("Abcdefghijklmn"), server.join("Bob"), server.join("Carol"), server.join("Dave") };
        // A 45-second request is capped at a 30-second countdown, which the 600 ticks cover.
        server.command("startswap 45");
        server.tick(600);
        String printed = printed();
        assertTrue(printed.contains("DeathSwap starting in \u00a7b30 seconds!"));
        assertTrue(printed.endsWith("DeathSwap started!\n"));
        // The 14-letter name is cut to 11 letters; with the two-character codes on each side, the
        // list name is 15 characters.
        assertEquals("\u00a7eAbcdefghijk\u00a7r", players[0].getPlayerListName());
        // Four players spread evenly on a circle of radius 1000 around the origin: +z, +x, -z, -x
        // in join order, within one block.
        int[][] offsets = { { 0, 1000 }, { 1000, 0 }, { 0, -1000 }, { -1000, 0 } };
        for (int i = 0; i < 4; i++) {
            assertEquals(offsets[i][0], players[i].getLocation().getX(), 1);
            assertEquals(offsets[i][1], players[i].getLocation().getZ(), 1);
        }
    }

    @Test
    public void timeLeftUsesMinutesAboveSixtySecondsOnly() throws Exception {
        startServer("autoStartInterval: 125");
        server.join("Alice");
        // 125 seconds show as minutes and seconds, "2:05", in the message to the joiner.
        assertTrue(printed().endsWith("2:05" + UNTIL));
        // 1320 ticks are 66 seconds. The last line printed reads 60 seconds, so exactly sixty is
        // still shown in seconds.
        server.tick(1320);
        String printed = printed();
        assertTrue(printed.contains("2:00" + UNTIL));
        assertTrue(printed.endsWith("] 60 seconds" + UNTIL));
        // A further 1020 ticks, 51 seconds, bring the count from 60 to 9. The line at 9 seconds is
        // the only one printed in that span.
        server.tick(1020);
        assertEquals(PREFIX + "9 seconds" + UNTIL, printed());
    }
}
