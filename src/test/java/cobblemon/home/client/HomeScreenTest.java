/*
 * Drives the HOME screen through a test host by sending text commands (give, use, click, scroll,
 * key, type, screen), then checks both the screen dump and the server-side stores. Each test
 * starts a fresh world through world(), which replays setup lines in order, so a click constant
 * only works once "use" has opened the screen. grid() parses screen dumps and keeps texts by
 * position, and names() and levels() narrow those texts to species names or level labels. Party,
 * PC and HOME counts are read straight from the Cobblemon and HOME storage.
 */
package cobblemon.home.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cobblemon.home.CobblemonHome;
import cobblemon.home.TestWorld;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.pokemon.Pokemon;

import host.Host;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

/** The HOME screen as a player uses it: 640×360 window, party slots at the right, the stored grid at the left. */
class HomeScreenTest {
    /**
     * Clicks at fixed coordinates in the 640×360 window; neighbouring party slots are 36 pixels
     * apart, across (420, 456) and down (110, 146).
     */
    private static final String PARTY_1 = "click 420 110";
    private static final String PARTY_2 = "click 456 110";
    private static final String PARTY_3 = "click 420 146";
    private static final String DEPOSIT_PARTY = "click 420 217";
    private static final String DEPOSIT_PC = "click 420 237";
    private static final String CONFIRM = "click 256 203";
    private static final String CANCEL = "click 349 203";
    /**
     * The toolbar controls lie on one row near y 85 and differ only in x.
     */
    private static final String SEARCH = "click 180 84";
    private static final String SHINY = "click 262 85";
    private static final String FAVOURITES = "click 280 85";
    private static final String SORT = "click 300 85";
    private static final String MISSING = "click 332 85";

    /**
     * Each line runs in order on the new host and its output is dropped; tests that need a reply
     * call host.run themselves.
     */
    private static Host world(String playerName, String... lines) {
        Host host = TestWorld.singlePlayer(playerName);
        for (String line : lines) {
            host.run(line);
        }
        return host;
    }

    private static PlayerPartyStore party(Host host) {
        return Cobblemon.INSTANCE.getStorage().getParty(host.player());
    }

    /**
     * Counts by iterating the PC store, since these tests only need how many Pokémon it holds.
     */
    private static int pcCount(Host host) {
        int count = 0;
        for (Pokemon ignored : Cobblemon.INSTANCE.getStorage().getPC(host.player())) {
            count++;
        }
        return count;
    }

    /**
     * HOME snapshots for this player, looked up by the UUID that method_5667 returns.
     */
    private static int stored(Host host) {
        return CobblemonHome.getStorage().getPlayerSnapshots(host.player().method_5667()).size();
    }

    /** The texts the stored grid shows, in screen order (the party panel starts at x 400). */
    private static List<String> grid(String screen) {
        // Each dump line is read as x, y, then the rest, and the limit of 3 keeps spaces inside
        // the text. Example: "170 110 Pikachu" is kept, "420 110 Lv.12" is dropped because x 420
        // is in the party panel, and a text at y 297, the page-button row, fails the y < 285
        // bound.
        List<String> texts = new ArrayList<>();
        for (String line : screen.split("\n")) {
            String[] cells = line.trim().split("\\s+", 3);
            if (cells.length == 3 && cells[0].matches("\\d+") && Integer.parseInt(cells[0]) < 400 && Integer.parseInt(cells[1]) > 95
                && Integer.parseInt(cells[1]) < 285) {
                texts.add(cells[2]);
            }
        }
        return texts;
    }

    /** The names the stored grid shows, in screen order. */
    private static List<String> names(Host host) {
        return names(grid(host.run("screen")));
    }

    private static List<String> names(List<String> grid) {
        // A capital letter followed by at least one word character, so "Pikachu" passes while
        // "Lv.12" (the dot), "♥" and a lone "P" do not.
        return grid.stream().filter(t -> t.matches("[A-Z]\\w+")).toList();
    }

    private static List<String> levels(String screen) {
        // Keeps only level labels such as "Lv.30", which tell Pokémon apart in the sort test
        // because every level there differs.
        return grid(screen).stream().filter(t -> t.startsWith("Lv.")).toList();
    }

    @Test
    void clickingAPartySlotDepositsItAndTheScreenListsIt() {
        Host host = world("Depositor", "give pikachu level=12", "use");

        assertTrue(host.run(PARTY_1).contains("Pikachu was sent to HOME."));
        assertNull(party(host).get(0));
        assertEquals(1, stored(host));
        // Gender symbols are filtered out because the give command sets no gender, which leaves
        // exactly the name and then the level.
        assertEquals(List.of("Pikachu", "Lv.12"), grid(host.run("screen")).stream().filter(t -> !t.matches("[♂♀]")).toList());
    }

    @Test
    void depositAllMovesThePartyAndTheConfirmedPc() {
        Host host = world("Mover", "give pikachu", "give eevee", "pc magikarp", "pc gastly", "use");

        // The party deposit takes both party Pokémon at once; the PC ones stay until confirmed.
        host.run(DEPOSIT_PARTY);
        assertEquals(2, stored(host));
        assertNull(party(host).get(0));

        // The PC deposit asks first; Cancel and a click far outside the dialog at (10, 10) each
        // dismiss it without moving anything, as the unchanged PC count of 2 shows.
        host.run(DEPOSIT_PC);
        assertTrue(host.run("screen").contains("Deposit entire PC?"));
        host.run(CANCEL);
        assertFalse(host.run("screen").contains("Deposit entire PC?"));
        host.run(DEPOSIT_PC);
        host.run("click 10 10");
        assertFalse(host.run("screen").contains("Deposit entire PC?"));
        assertEquals(2, pcCount(host));

        host.run(DEPOSIT_PC);
        // Once confirmed, the two PC Pokémon join the two from the party: 2 + 2 = 4 snapshots.
        assertTrue(host.run(CONFIRM).contains("Sent 2 PC Pokémon to HOME."));
        assertEquals(0, pcCount(host));
        assertEquals(4, stored(host));
    }

    @Test
    void depositingAnEmptyPcSaysSo() {
        // This player has no Pokémon at all, so the confirmed deposit reports an empty PC instead
        // of moving anything.
        Host host = world("Empty", "use", DEPOSIT_PC);
        assertTrue(host.run(CONFIRM).contains("Your PC has no Pokémon to deposit."));
    }

    @Test
    void clickingAStoredSlotWithdrawsItUnlessThePartyIsFull() {
        Host host = world("Withdrawer", "give pikachu level=12", "use", PARTY_1);

        // (170, 110) is the first stored slot; a plain click withdraws it back into party slot 0.
        assertTrue(host.run("click 170 110").contains("Pikachu was withdrawn from HOME."));
        assertEquals("Pikachu", party(host).get(0).getSpecies().getName());
        assertEquals(0, stored(host));

        // Pikachu is deposited again, then six Magikarp fill all six party slots, so the next
        // withdrawal has nowhere to go and the snapshot stays.
        host.run(PARTY_1);
        for (int i = 0; i < 6; i++) {
            host.run("give magikarp");
        }
        assertTrue(host.run("click 170 110").contains("Your party is full."));
        assertEquals(1, stored(host));
    }

    @Test
    void aRightClickedFavouriteSortsFirstAndTheHeartFilterShowsOnlyFavourites() throws Exception {
        Host host = world("Fan", "give pikachu", "give eevee", "use", PARTY_1, PARTY_2);
        UUID pikachu = CobblemonHome.getStorage().getPlayerSnapshots(host.player().method_5667()).stream()
            .filter(s -> s.getSpeciesName().equals("Pikachu")).findFirst().orElseThrow().getPokemonUuid();
        // The default order lists Eevee before Pikachu, so the right-click at (206, 110), the
        // second grid slot, marks Pikachu.
        assertEquals(List.of("Eevee", "Pikachu"), names(host));

        host.run("click 206 110 right");
        List<String> shown = grid(host.run("screen"));
        // The heart is its own grid text, placed just before the favourite's name.
        assertEquals("♥", shown.get(0));
        assertEquals(List.of("Pikachu", "Eevee"), names(shown));
        // The favourite is already in cobblemon_home/favorites.json, recorded by the Pokémon's
        // UUID.
        assertTrue(Files.readString(Path.of("cobblemon_home", "favorites.json")).contains(pikachu.toString()));

        host.run(FAVOURITES);
        assertEquals(List.of("Pikachu"), names(host));
    }

    @Test
    void favouritesAreReadBackAfterARestart() throws Exception {
        // Each launched game uses this folder as its working directory, so the second run finds
        // the files the first one saved.
        File folder = new File("restart");
        TestWorld.delete(folder.toPath());
        assertTrue(folder.mkdirs());
        TestWorld.playInANewGame(folder, "give pikachu", "give eevee", "use", PARTY_1, PARTY_2, "click 206 110 right");

        // The second process starts from scratch, so the heart and the Pikachu-first order can
        // only come from favourites the first run saved.
        String screen = TestWorld.playInANewGame(folder, "use", "screen");
        List<String> shown = grid(screen);
        assertEquals("♥", shown.get(0), screen);
        assertEquals(List.of("Pikachu", "Eevee"), names(shown));
    }

    @Test
    void theSearchMatchesNicknamesAndTheShinyFilterShowsOnlyShinies() {
        // Typing "spark" in lower case still finds Eevee, whose nickname is "Spark".
        Host host = world("Searcher", "give pikachu", "give eevee shiny nickname=Spark", "give bulbasaur", "use",
            PARTY_1, PARTY_2, PARTY_3, SEARCH, "type spark");
        assertEquals(List.of("Eevee"), names(host));

        // key 259 is sent once for each letter of "spark", and the assertion after the next query
        // expects only that query's match.
        for (int i = 0; i < 5; i++) {
            host.run("key 259");
        }
        host.run("type pika");
        assertEquals(List.of("Pikachu"), names(host));

        // This time once for each of the four letters of "pika"; with no query left, the shiny
        // filter alone leaves Eevee, the only shiny.
        for (int i = 0; i < 4; i++) {
            host.run("key 259");
        }
        host.run(SHINY);
        assertEquals(List.of("Eevee"), names(host));
    }

    @Test
    void theSortButtonNamesTheOrderItShows() throws InterruptedException {
        // All three levels differ, so levels() identifies each Pokémon: Pikachu 12, Eevee 3,
        // Bulbasaur 30.
        Host host = world("Sorter", "give pikachu level=12", "give eevee level=3", "give bulbasaur level=30", "use");
        for (String slot : new String[] {PARTY_1, PARTY_2, PARTY_3}) {
            host.run(slot);
            // The short sleep keeps the deposit times apart, so Recent, newest first, is a fixed
            // order: Bulbasaur 30, Eevee 3, Pikachu 12.
            Thread.sleep(5);
        }
        // Each SORT press moves to the next mode in this order; Dex # gives Bulbasaur, Pikachu,
        // Eevee, and Name gives Bulbasaur, Eevee, Pikachu.
        String[][] expected = {
            {"Level ↓", "Lv.30", "Lv.12", "Lv.3"},
            {"Level ↑", "Lv.3", "Lv.12", "Lv.30"},
            {"Recent", "Lv.30", "Lv.3", "Lv.12"},
            {"Dex #", "Lv.30", "Lv.12", "Lv.3"},
            {"Name", "Lv.30", "Lv.3", "Lv.12"},
        };
        for (String[] mode : expected) {
            host.run(SORT);
            String screen = host.run("screen");
            // The label must end a line after two spaces, so a mode name cannot match inside some
            // other text.
            assertTrue(screen.contains("  " + mode[0] + "\n"), screen);
            assertEquals(List.of(mode[1], mode[2], mode[3]), levels(screen), mode[0]);
        }
    }

    @Test
    void pagesTurnWithTheButtonsAndTheWheelAndTheScreenCloses() {
        List<String> lines = new ArrayList<>();
        // 30 Magikarp in the PC plus the party Pikachu make 31 snapshots, which fill two pages.
        for (int i = 0; i < 30; i++) {
            lines.add("pc magikarp level=" + (i + 1));
        }
        lines.addAll(List.of("give pikachu", "use", DEPOSIT_PARTY, DEPOSIT_PC, CONFIRM));
        Host host = world("Pager", lines.toArray(new String[0]));
        assertTrue(host.run("screen").contains("Page 1/2"));

        // (202, 297) turns forward and (172, 297) turns back; a wheel step of 1 goes back a page
        // and -1 goes forward.
        host.run("click 202 297");
        assertTrue(host.run("screen").contains("Page 2/2"));
        host.run("scroll 300 150 1");
        assertTrue(host.run("screen").contains("Page 1/2"));
        host.run("scroll 300 150 -1");
        assertTrue(host.run("screen").contains("Page 2/2"));
        host.run("click 172 297");
        assertTrue(host.run("screen").contains("Page 1/2"));

        // key 256 closes the screen, and in a reopened screen a click at (457, 297) closes it as
        // well.
        host.run("key 256");
        assertTrue(host.run("screen").contains("No screen open"));
        host.run("use");
        host.run("click 457 297");
        assertTrue(host.run("screen").contains("No screen open"));
    }

    @Test
    void missingSpeciesListWhatHomeLacksWithWhereTheySpawn() {
        // MISSING switches the grid to species HOME lacks; with only Pikachu stored, 33 of the 34
        // registered species are listed.
        Host host = world("Seeker", "give pikachu", "use", PARTY_1, MISSING);
        assertTrue(host.run("screen").contains("Missing: 33 |"));

        // In this mode SORT goes through the rarity tiers before Dex # and Name.
        for (String label : new String[] {"Common", "Uncomm.", "Rare", "Ultra", "Dex #", "Name"}) {
            host.run(SORT);
            assertTrue(host.run("screen").contains("  " + label + "\n"), label);
        }

        host.run(SEARCH);
        host.run("type pidgey");
        // A scroll of zero steps over a slot acts as the hover that opens its tooltip.
        host.run("scroll 170 110 0");
        String tooltip = host.run("screen");
        assertTrue(tooltip.contains("✗ Pidgey"), tooltip);
        // Only the first biomes are named and the rest are counted, here as "+3 more".
        assertTrue(tooltip.contains("Found in: Plains, Sunflower Plains") && tooltip.contains("Forest +3 more"), tooltip);
        assertTrue(tooltip.contains("Spawns: Land") && tooltip.contains("Rarity: Common (93.8%)"), tooltip);

        // Once key 340 is sent, the tooltip names every biome, including Meadow and Savanna, and
        // drops the count.
        host.run("key 340");
        String all = host.run("screen");
        assertTrue(all.contains("Meadow") && all.contains("Savanna") && !all.contains("+3 more"), all);

        for (int i = 0; i < 6; i++) {
            // Six presses, one for each letter of "pidgey".
            host.run("key 259");
        }
        host.run("type gyarados");
        String gyarados = host.run("screen");
        assertTrue(gyarados.contains("Rarity: Rare (1.0%)"), "the commonest of its two spawns, in " + gyarados);
    }

    @Test
    void spritePackAndModelButtonsSaveTheConfig() throws Exception {
        Host host = world("Artist", "give pikachu", "use", PARTY_1);
        Path config = Path.of("config", "cobblemon_home.json");

        // Each button writes the config at once: x 350 and x 368 pick sprite packs 1 and 2, and x
        // 386 turns on models and sets the pack back to 0.
        host.run("click 350 85");
        assertTrue(Files.readString(config).contains("\"spritePack\": 1"));
        host.run("click 368 85");
        assertTrue(Files.readString(config).contains("\"spritePack\": 2"));
        String sprites = host.run("screen");
        host.run("click 386 85");
        String saved = Files.readString(config);
        assertTrue(saved.contains("\"use3DModels\": true") && saved.contains("\"spritePack\": 0"), saved);
        String models = host.run("screen");
        // In model mode the slot shows a single "P" text, and the page line must match the
        // sprite-mode screen exactly.
        assertTrue(grid(models).contains("P"), models);
        assertEquals(sprites.lines().filter(l -> l.endsWith("Page 1/1")).toList(), models.lines().filter(l -> l.endsWith("Page 1/1")).toList(),
            "a model that fails to draw leaves the rest of the screen in place");
    }

    @Test
    void hoveringAStoredPokemonShowsItsDetails() {
        // The EVs of 4 and 8 add up to the 12 out of 510 that the tooltip shows.
        Host host = world("Viewer", "give eevee shiny nickname=Spark level=7 gender=female nature=bold hp_ev=4 speed_ev=8", "use", PARTY_1);
        host.run("scroll 170 110 0");
        String tooltip = host.run("screen");

        // ★ marks the shiny, and the nickname is shown in place of the species name.
        for (String line : new String[] {"★ Spark ♀", "Level 7", "Nature: Bold", "IVs (", "EVs (12/510)", "HP: 4", "Speed: 8",
            "Origin: World"}) {
            assertTrue(tooltip.contains(line), line + " in " + tooltip);
        }
    }
}
