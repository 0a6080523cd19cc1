/*
 * Shows the player's stored Pokémon, read from ClientPacketHandler's snapshot cache, in a paged 6
 * by 5 grid beside a six-slot party panel, and turns clicks into withdraw, deposit, batch transfer
 * and favorite actions sent to the server. method_25426 fixes the panel origin, loads any cached
 * party and builds the search box. applyFilters rebuilds either filteredSnapshots or the
 * missing-species list whenever the search, a filter, the sort or a favorite changes. Each
 * method_25394 frame recomputes every button's hover flag, and method_25402 acts on those flags,
 * so a click applies to what the last frame drew. Slots use the first sprite found among several
 * resource paths, or a model drawn through a reflectively found drawProfilePokemon when ModConfig
 * enables 3D models.
 */
package cobblemon.home.client;

import cobblemon.home.config.ModConfig;
import cobblemon.home.network.ClientPacketHandler;
import cobblemon.home.network.HomeSnapshotData;
import cobblemon.home.network.PartyPokemonData;
import cobblemon.home.network.RequestDepositAllPCPacket;
import cobblemon.home.network.RequestManualDepositPacket;
import cobblemon.home.network.client.RequestDepositPacket;
import cobblemon.home.network.client.RequestTransferToLocalPacket;
import cobblemon.home.network.client.RequestWithdrawPacket;

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.client.render.models.blockbench.FloatingState;
import com.cobblemon.mod.common.entity.PoseType;
import com.cobblemon.mod.common.pokemon.Species;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.class_1109;
import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3298;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_342;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_7923;

import org.joml.Quaternionf;

/**
 * Screen pour afficher les Pokémon stockés dans le Home.
 * Supporte les sprites avec fallback vers le nom du Pokémon.
 */
public class HomeScreen extends class_437 {

    // Layout constants
    private static final int COLS = 6;
    /**
     * Together with COLS this gives 30 entries per page, and renderSlots, nextPage and the page
     * indicator all derive their page arithmetic from COLS * ROWS, so changing either constant
     * reshapes the grid and the paging at once.
     */
    private static final int ROWS = 5;
    /**
     * Slots step by SLOT_SIZE + SLOT_PADDING = 36 px, so six columns span 6 * 36 = 216 px, which
     * fits inside BOX_WIDTH starting 10 px in from the section edge.
     */
    private static final int SLOT_SIZE = 32;
    private static final int SLOT_PADDING = 4;
    /**
     * BOX_WIDTH also places the party panel at guiLeft + BOX_WIDTH + 15, so widening the grid
     * section pushes the party column to the right.
     */
    private static final int BOX_WIDTH = 240;
    private static final int BOX_HEIGHT = 184;
    /**
     * The whole panel is centered on these two sizes in method_25426, and every hit box and draw
     * position below is an offset from the resulting guiLeft and guiTop.
     */
    private static final int GUI_WIDTH = 340;
    private static final int GUI_HEIGHT = 264;

    // Modern color palette
    private static final int PANEL_BG = 0xFF182034;        // Dark blue-gray background
    private static final int HEADER_BG = 0xFF1E2A44;       // Slightly lighter header
    private static final int SECTION_BG = 0xFF1C263C;      // Section background
    private static final int BORDER_COLOR = 0xFF32466E;    // Soft border
    private static final int BORDER_HIGHLIGHT = 0xFF466496; // Lighter border
    private static final int ACCENT_COLOR = 0xFF508CDC;    // Blue accent
    private static final int ACCENT_SECONDARY = 0xFF64C896; // Green accent
    private static final int TEXT_PRIMARY = 0xFFDCE6FA;    // Primary text
    private static final int TEXT_SECONDARY = 0xFF96AAC8;  // Secondary text
    private static final int TEXT_DIM = 0xFF647896;        // Dim text

    // Slot colors
    private static final int COLOR_SLOT_EMPTY = 0xFF232D46;
    /**
     * Base fill of every occupied grid and party slot; renderPokemonSlot swaps it for a lighter
     * green when the snapshot's UUID is in the batch selection.
     */
    private static final int COLOR_SLOT_AVAILABLE = 0xFF284637;
    private static final int COLOR_SLOT_IN_WORLD = 0xFF32374B;
    private static final int COLOR_SLOT_UNAVAILABLE = 0xFF46282D;
    /**
     * drawSlotBackground uses this fill whenever selected is true, replacing both the given color
     * and the hover lightening.
     */
    private static final int COLOR_SLOT_SELECTED = 0xFF3C5A8C;
    private static final int COLOR_SLOT_HOVER = 0xFF466496;

    // Status colors
    private static final int COLOR_GREEN = 0xFF78DC78;
    private static final int COLOR_RED = 0xFFDC6464;
    private static final int COLOR_YELLOW = 0xFFF0C850;
    private static final int COLOR_BLUE = 0xFF64A0F0;

    // Legacy compatibility
    private static final int COLOR_TEXT = TEXT_PRIMARY;
    private static final int COLOR_TEXT_DIM = TEXT_DIM;
    private static final int COLOR_BG_DARK = PANEL_BG;
    private static final int COLOR_BG_PANEL = SECTION_BG;
    private static final int COLOR_BORDER = BORDER_COLOR;

    /**
     * Top-left corner of the panel, set only in method_25426 and used as the origin for every
     * drawn element and every hit box, so click and draw positions stay consistent.
     */
    private int guiLeft;
    private int guiTop;

    // Packs the channels into an ARGB color
    private static int color(int r, int g, int b, int a) {
        // Each channel is shifted into its byte of an ARGB int; channels must be 0 to 255 or they
        // spill into their neighbor. For example color(0, 0, 0, 0xA0) gives 0xA0000000, the
        // full-screen dim layer.
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    /**
     * Zero-based page index; applyFilters resets it to 0 and prevPage and nextPage keep it between
     * 0 and the last page.
     */
    private int currentPage = 0;
    /**
     * Set when a snapshot is clicked to withdraw; renderPokemonSlot compares by reference to draw
     * the selected glow, and applyFilters and page changes clear it.
     */
    private HomeSnapshotData selectedSnapshot = null;
    /**
     * Cleared at the start of each slot pass and set by renderSlots, so method_25402 and the
     * tooltip code always see the slot under the cursor in the last frame.
     */
    private HomeSnapshotData hoveredSnapshot = null;

    // Filter state
    private String searchQuery = "";
    private boolean showOnlyShiny = false;
    /**
     * Cycled through 0 to 4 by the sort button with (sortMode + 1) % 5; getComparator maps each
     * value, and any other value sorts by name.
     */
    private int sortMode = 0; // 0=Name, 1=Level Desc, 2=Level Asc, 3=Recent, 4=Dex
    /**
     * Created in method_25426; its change listener copies the text into searchQuery and calls
     * applyFilters on every edit.
     */
    private class_342 searchBox;

    // Cached filtered list
    private List<HomeSnapshotData> filteredSnapshots = new ArrayList<>();

    // Favorites filter, missing-species view and party panel state
    private boolean showOnlyFavorites = false;
    /**
     * When true the grid lists species names from missingSpecies instead of snapshots, and the
     * sort button cycles missingSortMode instead of sortMode.
     */
    private boolean showMissing = false;
    /**
     * Rebuilt by calculateMissingSpecies while the missing view is on and cleared by applyFilters
     * when it is off.
     */
    private List<String> missingSpecies = new ArrayList<>();
    /**
     * Cleared and reset each slot pass, like hoveredSnapshot, but only in the missing view.
     */
    private String hoveredMissingSpecies = null;
    /**
     * Replaced wholesale by setPartyPokemon; renderPartySlots places entries by their slotIndex,
     * not by list order.
     */
    private List<PartyPokemonData> partyPokemon = new ArrayList<>();
    /**
     * Set only when the cursor is over an occupied party slot, so a click on an empty party slot
     * never sends a deposit.
     */
    private PartyPokemonData hoveredPartyPokemon = null;

    // Selection mode for batch transfers
    private boolean selectionMode = false;
    /**
     * UUIDs picked in selection mode; being a set, a second click on the same Pokémon removes it.
     * The transfer click sends a copy and clears it, and leaving selection mode clears it too.
     */
    private Set<UUID> selectedPokemonUuids = new HashSet<>();

    // Hover states for custom buttons
    private boolean shinyBtnHovered = false;
    /**
     * All these flags are cleared and reassigned every frame from drawCustomButton, which reports
     * mouse-over even for disabled buttons; method_25402 reads them instead of recomputing hit
     * boxes.
     */
    private boolean favBtnHovered = false;
    private boolean sortBtnHovered = false;
    private boolean missingBtnHovered = false;
    private boolean prevBtnHovered = false;
    private boolean nextBtnHovered = false;
    private boolean selectBtnHovered = false;
    private boolean transferBtnHovered = false;
    private boolean closeBtnHovered = false;
    private boolean modelToggleBtnHovered = false;

    // 3D model rendering state
    private HashMap<String, FloatingState> pokemonModelStates = new HashMap<>();
    /**
     * Static so the reflective lookup in the constructor runs once for all screens;
     * pokemonModelStates keeps one FloatingState per key string such as "pikachu_shiny",
     * "pikachu_missing" or "pikachu_party".
     */
    private static Method drawProfilePokemonMethod = null;
    /**
     * Once true, later constructors skip the scan and the 3D renderers draw their placeholders
     * instead.
     */
    private static boolean reflectionFailed = false;

    // Config getter for 3D models (uses ModConfig)
    private boolean use3DModels() {
        // Read from ModConfig on each call, so toggling the model button takes effect on the next
        // frame without rebuilding anything.
        return ModConfig.get().getUse3DModels();
    }

    // Deposit All button hover states
    private boolean depositAllBtnHovered = false;
    /**
     * Assigned in renderPartySlots, which runs after the flag reset in method_25394.
     */
    private boolean depositAllPCBtnHovered = false;

    // Sprite pack button hover states
    private boolean sprite3DBtnHovered = false;
    /**
     * Set for the X and E sprite-pack buttons; method_25394 uses them for tooltips and
     * method_25402 to switch packs.
     */
    private boolean spritePixelBtnHovered = false;

    // Confirmation dialog state
    private boolean showDepositPCConfirmation = false;
    /**
     * Computed only inside renderDepositPCConfirmationDialog, so they are meaningful only while
     * the dialog is drawn; method_25402 checks them before anything else.
     */
    private boolean confirmBtnHovered = false;
    private boolean cancelBtnHovered = false;

    // Colors for custom buttons
    private static final int BTN_BG = 0xFF233250;
    /**
     * drawCustomButton picks a fill by priority: BTN_DISABLED, then BTN_ACTIVE, then BTN_HOVER,
     * then BTN_BG, so an active toggle keeps its green fill even when hovered.
     */
    private static final int BTN_HOVER = 0xFF32466E;
    private static final int BTN_DISABLED = 0xFF1E2332;
    private static final int BTN_ACTIVE = 0xFF3C6450;
    private static final int BTN_BORDER = 0xFF3C5582;
    private static final int BTN_BORDER_HOVER = 0xFF5A8CC8;

    public HomeScreen() {
        // The screen is given an empty title text; the visible title is drawn by drawHeader from a
        // translation key.
        super(class_2561.method_43470(""));

        // Initialize reflection for 3D model rendering (do once)
        if (drawProfilePokemonMethod == null && !reflectionFailed) {
            // Scans the declared methods of the Cobblemon GUI utility class for
            // drawProfilePokemon; the first match whose first parameter is class_2960 is kept and
            // made accessible. Its parameter count is not fixed here, because buildModelRenderArgs
            // adapts the argument list to it on each call.
            try {
                Class<?> utilsClass = Class.forName("com.cobblemon.mod.common.client.gui.PokemonGuiUtilsKt");
                for (Method m : utilsClass.getDeclaredMethods()) {
                    if (m.getName().equals("drawProfilePokemon")) {
                        Class<?>[] params = m.getParameterTypes();
                        // Checking the first parameter type picks the overload taking a species
                        // identifier, which is what every 3D renderer below passes as argument 0.
                        if (params.length > 0 && params[0] == class_2960.class) {
                            drawProfilePokemonMethod = m;
                            drawProfilePokemonMethod.setAccessible(true);
                            break;
                        }
                    }
                }
                // No matching method means every later model draw falls back to a placeholder, and
                // reflectionFailed stops further screens from rescanning.
                if (drawProfilePokemonMethod == null) {
                    reflectionFailed = true;
                }
            } catch (Exception e) {
                // A missing class or any other reflection error is treated the same as no match.
                reflectionFailed = true;
            }
        }
    }

    /**
     * Sets the party Pokémon data to display.
     *
     * @param partyData The list of party Pokémon
     */
    public void setPartyPokemon(List<PartyPokemonData> partyData) {
        // The list is stored as given, not copied; it must not be null, because renderPartySlots
        // iterates it and method_25402 calls isEmpty on it.
        this.partyPokemon = partyData;
    }

    /**
     * Lays out the screen each time it is initialized: it centers the panel, refreshes cached
     * spawn and party data, rebuilds the search box with the current query, then filters once so
     * the first frame already has data.
     */
    @Override
    protected void method_25426() {
        super.method_25426();
        // Integer centering: a 854 px wide window gives (854 - 340) / 2 = 257. A window narrower
        // than GUI_WIDTH gives a negative origin and the panel overflows both edges.
        this.guiLeft = (this.field_22789 - GUI_WIDTH) / 2;
        this.guiTop = (this.field_22790 - GUI_HEIGHT) / 2;

        // Clear spawn cache to reload fresh data
        SpawnDataCache.clearCache();

        // Load party data from cache if available
        List<PartyPokemonData> cachedParty = ClientPacketHandler.getCachedPartyData();
        // An empty cache leaves partyPokemon untouched, so a list handed in earlier through
        // setPartyPokemon is kept.
        if (!cachedParty.isEmpty()) {
            setPartyPokemon(cachedParty);
        }

        // Search box - compact (aligned with filters)
        int searchY = guiTop + 30; // Same row as filter buttons
        // Placed at guiLeft + 20 and 80 px wide, it ends at guiLeft + 100, just left of the first
        // filter button at guiLeft + 105 on the same row.
        this.searchBox = new class_342(this.field_22793, guiLeft + 20, searchY, 80, 14, class_2561.method_43470("Search"));
        this.searchBox.method_1880(20);
        this.searchBox.method_1858(true);
        // Restoring the text from searchQuery keeps the query when method_25426 runs again for the
        // same screen.
        this.searchBox.method_1852(searchQuery);
        this.searchBox.method_47404(class_2561.method_43471("gui.cobblemon_home.search"));
        // Every text change refilters immediately, which also resets the page to 0 and clears the
        // selected snapshot.
        this.searchBox.method_1863(text -> {
            searchQuery = text;
            applyFilters();
        });
        this.method_37063(searchBox);

        // Runs once even with an unchanged query, so filteredSnapshots reflects the latest cache
        // before the first frame.
        applyFilters();
    }

    private void playClickSound() {
        class_310.method_1551().method_1483().method_4873(
            class_1109.method_47978(class_3417.field_15015, 1.0F)
        );
    }

    // Sort mode for missing species
    private int missingSortMode = 0;

    /**
     * Two independent sort modes exist, one per view, so the label follows missingSortMode while
     * showMissing is on and sortMode otherwise; any out-of-range value shows the name label.
     */
    private String getSortLabel() {
        if (showMissing) {
            return switch (missingSortMode) {
                case 0 -> class_2561.method_43471("gui.cobblemon_home.sort.name").getString();
                case 1 -> class_2561.method_43471("gui.cobblemon_home.sort.common").getString();
                case 2 -> class_2561.method_43471("gui.cobblemon_home.sort.uncommon").getString();
                case 3 -> class_2561.method_43471("gui.cobblemon_home.sort.rare").getString();
                case 4 -> class_2561.method_43471("gui.cobblemon_home.sort.ultra_rare").getString();
                case 5 -> class_2561.method_43471("gui.cobblemon_home.sort.dex").getString();
                default -> class_2561.method_43471("gui.cobblemon_home.sort.name").getString();
            };
        }
        return switch (sortMode) {
            case 0 -> class_2561.method_43471("gui.cobblemon_home.sort.name").getString();
            case 1 -> class_2561.method_43471("gui.cobblemon_home.sort.level_desc").getString();
            case 2 -> class_2561.method_43471("gui.cobblemon_home.sort.level_asc").getString();
            case 3 -> class_2561.method_43471("gui.cobblemon_home.sort.recent").getString();
            case 4 -> class_2561.method_43471("gui.cobblemon_home.sort.dex").getString();
            default -> class_2561.method_43471("gui.cobblemon_home.sort.name").getString();
        };
    }

    private void applyFilters() {
        // Always re-reads the cached snapshots, so calling this after new data reaches
        // ClientPacketHandler is enough to refresh the grid.
        List<HomeSnapshotData> snapshots = ClientPacketHandler.getCachedSnapshots();

        // The missing view and the owned view are exclusive: only one of missingSpecies and
        // filteredSnapshots holds data after this runs.
        if (showMissing) {
            // Calculate missing species (not caught)
            calculateMissingSpecies(snapshots);
            // An empty list here makes method_25394 and nextPage count pages from missingSpecies
            // instead.
            filteredSnapshots = new ArrayList<>(); // Clear regular list
        } else {
            // Clearing keeps hoveredMissingSpecies and the page count from using stale names after
            // leaving the missing view.
            missingSpecies.clear();

            // Filters, then sorts with getComparator; the result replaces filteredSnapshots rather
            // than editing it in place.
            filteredSnapshots = snapshots.stream()
                .filter(s -> {
                    // Search filter
                    if (!searchQuery.isEmpty()) {
                        // Case-insensitive substring match on either the display name or the
                        // species, so "pika" keeps a Pikachu nicknamed "Sparky".
                        String query = searchQuery.toLowerCase(Locale.ROOT);
                        String name = s.getDisplayName().toLowerCase(Locale.ROOT);
                        String species = s.speciesName().toLowerCase(Locale.ROOT);
                        if (!name.contains(query) && !species.contains(query)) {
                            return false;
                        }
                    }
                    // Shiny filter
                    if (showOnlyShiny && !s.isShiny()) {
                        return false;
                    }
                    // Favorites filter
                    if (showOnlyFavorites && !FavoritesManager.isFavorite(s.pokemonUuid())) {
                        return false;
                    }
                    // A snapshot survives only when it passes every active filter; with no query
                    // and both toggles off every cached snapshot is kept.
                    return true;
                })
                .sorted(getComparator())
                .collect(Collectors.toList());
        }

        // Returning to page 0 keeps the view from sitting past the end of a shorter list; for
        // example page 3 of 100 entries filtered down to 10 would otherwise show nothing.
        currentPage = 0;
        selectedSnapshot = null;
    }

    /**
     * Builds the species Cobblemon knows that no snapshot matches by name, narrowed by the search
     * text, then sorts them with the current missing sort mode.
     */
    private void calculateMissingSpecies(List<HomeSnapshotData> snapshots) {
        // Get all species we have
        Set<String> ownedSpecies = snapshots.stream()
            .map(s -> s.speciesName().toLowerCase(Locale.ROOT))
            .collect(Collectors.toSet());

        // Get all existing species from Cobblemon
        missingSpecies = new ArrayList<>();
        // getSpecies is called reflectively on PokemonSpecies.INSTANCE; any failure lands in the
        // catch and leaves the missing view empty.
        try {
            Method getSpeciesMethod = PokemonSpecies.class.getMethod("getSpecies");
            @SuppressWarnings("unchecked")
            Collection<Species> allSpecies = (Collection<Species>) getSpeciesMethod.invoke(PokemonSpecies.INSTANCE);

            // In this view the search matches species names only, since there are no nicknames to
            // compare.
            String searchLower = searchQuery.toLowerCase(Locale.ROOT);
            for (Species species : allSpecies) {
                String name = species.getName().toLowerCase(Locale.ROOT);
                // Names are compared lowercased on both sides, so "Pikachu" in a snapshot hides
                // the registry's "pikachu".
                if (!ownedSpecies.contains(name) && (searchQuery.isEmpty() || name.contains(searchLower))) {
                    missingSpecies.add(species.getName());
                }
            }

            // Apply sorting to missing species
            sortMissingSpecies();
        } catch (Exception e) {
            // Clearing also discards any names added before the exception, so the view never shows
            // a partial list.
            missingSpecies.clear();
        }
    }

    private void sortMissingSpecies() {
        // Modes 1 to 4 put the chosen rarity first, then the rest by rarity order, then by name.
        // Mode 3 therefore gives rare, then common, uncommon, ultra rare and unknown, each
        // alphabetical.
        switch (missingSortMode) {
            case 0 -> missingSpecies.sort(String::compareToIgnoreCase); // Name A-Z
            case 1 -> missingSpecies.sort(Comparator
                .comparingInt((String s) -> getRarityOrder(s) == 1 ? 0 : 1) // Common first
                .thenComparingInt(this::getRarityOrder)
                .thenComparing(String::compareToIgnoreCase));
            case 2 -> missingSpecies.sort(Comparator
                .comparingInt((String s) -> getRarityOrder(s) == 2 ? 0 : 1) // Uncommon first
                .thenComparingInt(this::getRarityOrder)
                .thenComparing(String::compareToIgnoreCase));
            case 3 -> missingSpecies.sort(Comparator
                .comparingInt((String s) -> getRarityOrder(s) == 3 ? 0 : 1) // Rare first
                .thenComparingInt(this::getRarityOrder)
                .thenComparing(String::compareToIgnoreCase));
            case 4 -> missingSpecies.sort(Comparator
                .comparingInt((String s) -> getRarityOrder(s) == 4 ? 0 : 1) // Ultra rare first
                .thenComparingInt(this::getRarityOrder)
                .thenComparing(String::compareToIgnoreCase));
            // Dex order, with names breaking ties; species whose number lookup fails get 9999 and
            // sort last.
            case 5 -> missingSpecies.sort(Comparator
                .comparingInt(this::getPokedexNumber)
                .thenComparing(String::compareToIgnoreCase));
            default -> missingSpecies.sort(String::compareToIgnoreCase);
        }
    }

    /**
     * Builds the grid order: favorites before everything else, then the ordering chosen by
     * sortMode.
     */
    private Comparator<HomeSnapshotData> getComparator() {
        // Base: Favorites always first
        Comparator<HomeSnapshotData> favFirst = Comparator.comparing(s ->
            FavoritesManager.isFavorite(s.pokemonUuid()) ? 0 : 1);

        // Secondary sort based on mode
        Comparator<HomeSnapshotData> secondary = switch (sortMode) {
            case 0 -> Comparator.comparing(s -> s.getDisplayName().toLowerCase(Locale.ROOT)); // Name A-Z
            // reversed() applies only to the level comparator, before it is chained behind
            // favFirst, so favorites still lead.
            case 1 -> Comparator.comparingInt(HomeSnapshotData::level).reversed(); // Level High-Low
            case 2 -> Comparator.comparingInt(HomeSnapshotData::level); // Level Low-High
            // Larger timestamps first, so the most recently stored snapshot appears at the top of
            // its group.
            case 3 -> Comparator.comparingLong(HomeSnapshotData::snapshotTimestamp).reversed(); // Recent
            // Each comparison looks up the species by name through getPokedexNumber, so an unknown
            // name sorts after every real number.
            case 4 -> Comparator.comparingInt(s -> getPokedexNumber(s.speciesName())); // Pokédex #
            default -> Comparator.comparing(s -> s.getDisplayName().toLowerCase(Locale.ROOT));
        };

        // Stream sorting is stable, so snapshots tied on both keys keep the order of the cached
        // list.
        return favFirst.thenComparing(secondary);
    }

    private int getPokedexNumber(String speciesName) {
        try {
            // getByName is called reflectively with the lowercased name; any exception yields 9999
            // as well.
            Method getByNameMethod = PokemonSpecies.class.getMethod("getByName", String.class);
            Species species = (Species) getByNameMethod.invoke(PokemonSpecies.INSTANCE, speciesName.toLowerCase(Locale.ROOT));
            // 9999 is above any value this code expects from getNationalPokedexNumber, placing
            // unresolved names last in both views.
            if (species == null) return 9999;

            return species.getNationalPokedexNumber();
        } catch (Exception e) {
            return 9999; // Unknown species go last
        }
    }

    /**
     * Returns rarity order for sorting (lower = more common).
     * 1 = Common, 2 = Uncommon, 3 = Rare, 4 = Ultra Rare, 5 = Unknown
     */
    private int getRarityOrder(String speciesName) {
        // Depends on SpawnDataCache having data; without it every species returns 5 and rarity
        // sorts fall back to name order.
        SpawnDataCache.SpawnInfo info = SpawnDataCache.getSpawnInfo(speciesName);
        if (info == null) return 5; // Unknown rarity goes last

        String bucket = info.getBucket().toLowerCase();
        return switch (bucket) {
            case "common" -> 1;
            case "uncommon" -> 2;
            case "rare" -> 3;
            // Both spellings of the ultra rare bucket map to the same rank.
            case "ultra-rare", "ultra_rare" -> 4;
            default -> 5; // Unknown buckets
        };
    }

    /**
     * Draws back to front: dim layer, panel, header, counters, grid section, buttons, slots, page
     * text, party panel and search box, then either the deposit confirmation dialog or the
     * tooltips, so whatever is drawn last sits on top.
     */
    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        // Full-screen dark overlay
        graphics.method_25294(0, 0, this.field_22789, this.field_22790, color(0, 0, 0, 0xA0));

        // Main panel background with accent border
        drawFancyPanel(graphics, guiLeft, guiTop, GUI_WIDTH, GUI_HEIGHT);

        // Header section with title
        drawHeader(graphics, guiLeft, guiTop, GUI_WIDTH);

        // Count all Pokémon, unique species, and shiny count
        List<HomeSnapshotData> allSnapshots = ClientPacketHandler.getCachedSnapshots();
        // Counts use every cached snapshot, so they ignore the search and filters shown in the
        // grid.
        long shinyCount = allSnapshots.stream().filter(HomeSnapshotData::isShiny).count();
        // Distinct raw speciesName strings; two snapshots differing only in case count as separate
        // species.
        long uniqueSpecies = allSnapshots.stream().map(HomeSnapshotData::speciesName).distinct().count();
        int totalSpecies = 1025;
        // For example 103 species gives 103 * 100 / 1025 = 10.05, shown as "10.0" by the %.1f
        // format.
        float percent = uniqueSpecies * 100.0f / totalSpecies;

        String countText = "Pok\u00e9dex: " + uniqueSpecies + "/" + totalSpecies + " (" + String.format("%.1f", percent) + "%) \u00a7e\u2605" + shinyCount;
        // The width is measured with the color code removed so the right edge lands 14 px inside
        // the panel, at guiLeft + 326.
        graphics.method_51433(this.field_22793, countText, guiLeft + GUI_WIDTH - this.field_22793.method_1727(countText.replace("\u00a7e", "")) - 14, guiTop + 10, TEXT_SECONDARY, false);

        // Slot grid section - wider
        int boxX = guiLeft + 10;
        // The section is BOX_HEIGHT + 26 = 210 px tall and starts just under the header at guiTop
        // + 28.
        int boxY = guiTop + 28;
        drawSectionPanel(graphics, boxX, boxY, BOX_WIDTH, BOX_HEIGHT + 26);

        // Reset hover states before rendering
        shinyBtnHovered = false;
        // Cleared first so a flag set last frame cannot trigger a click on a button the cursor has
        // left; each one is reassigned below or in renderPartySlots.
        favBtnHovered = false;
        sortBtnHovered = false;
        missingBtnHovered = false;
        prevBtnHovered = false;
        nextBtnHovered = false;
        selectBtnHovered = false;
        transferBtnHovered = false;
        closeBtnHovered = false;
        depositAllBtnHovered = false;
        depositAllPCBtnHovered = false;
        sprite3DBtnHovered = false;
        spritePixelBtnHovered = false;
        modelToggleBtnHovered = false;

        // Filter buttons row (just above slots) - compact icons
        int filterX = guiLeft + 105;
        int filterY = guiTop + 30;
        // Buttons step 18 px along the row, with the 32 px sort button taking filterX + 36 to +
        // 68; the model toggle ends up at filterX + 124, which is guiLeft + 229.
        shinyBtnHovered = drawCustomButton(graphics, filterX, filterY, 16, 16, showOnlyShiny ? "\u00a7e\u2605" : "\u2606", mouseX, mouseY, true, showOnlyShiny);
        favBtnHovered = drawCustomButton(graphics, filterX + 18, filterY, 16, 16, showOnlyFavorites ? "\u00a7c\u2665" : "\u2661", mouseX, mouseY, true, showOnlyFavorites);
        sortBtnHovered = drawCustomButton(graphics, filterX + 36, filterY, 32, 16, getSortLabel(), mouseX, mouseY, true, false);
        missingBtnHovered = drawCustomButton(graphics, filterX + 70, filterY, 16, 16, showMissing ? "\u00a7c?" : "?", mouseX, mouseY, true, showMissing);
        // Sprite pack buttons
        int currentPack = ModConfig.get().getSpritePack();
        // Only the active pack's button is drawn active; pack 0 highlights neither X nor E.
        sprite3DBtnHovered = drawCustomButton(graphics, filterX + 88, filterY, 16, 16, "X", mouseX, mouseY, true, currentPack == 1);
        spritePixelBtnHovered = drawCustomButton(graphics, filterX + 106, filterY, 16, 16, "E", mouseX, mouseY, true, currentPack == 2);
        modelToggleBtnHovered = drawCustomButton(graphics, filterX + 124, filterY, 16, 16, use3DModels() ? "\u00a7aM" : "M", mouseX, mouseY, true, use3DModels());

        // Page navigation buttons - at bottom, compact
        int navY = guiTop + GUI_HEIGHT - 24;
        // Navigation sits at guiTop + GUI_HEIGHT - 24, the same row as the action buttons on the
        // right.
        int navBtnWidth = 25;
        int navBtnHeight = 20;
        prevBtnHovered = drawCustomButton(graphics, guiLeft + 10, navY, navBtnWidth, navBtnHeight, "\u25c0", mouseX, mouseY, true, false);
        nextBtnHovered = drawCustomButton(graphics, guiLeft + 40, navY, navBtnWidth, navBtnHeight, "\u25b6", mouseX, mouseY, true, false);

        // Action buttons - bottom right, compact
        int closeBtnWidth = 40;
        int transferBtnWidth = 55;
        int selectBtnWidth = 45;
        int btnSpacing = 4;
        // Buttons are laid out leftward from guiLeft + 336: close spans 296 to 336, transfer 237
        // to 292 and select 188 to 233, relative to guiLeft.
        int rightMargin = guiLeft + GUI_WIDTH - 4;

        // Check if buttons should be enabled
        boolean isSingleplayer = class_310.method_1551().method_47392();
        // method_25402 recomputes this with the same expression, so both must change together or
        // clicks and the drawn state disagree.
        boolean buttonsEnabled = ModConfig.isAllowCrossWorldTransfers() && !isSingleplayer;

        // Draw from right to left: Close, Transfer, Select
        closeBtnHovered = drawCustomButton(graphics, rightMargin - closeBtnWidth, navY, closeBtnWidth, navBtnHeight, class_2561.method_43471("gui.cobblemon_home.close").getString(), mouseX, mouseY, true, false);
        // Transfer is drawn enabled even with nothing selected; the click handler ignores it until
        // selectedPokemonUuids has entries.
        transferBtnHovered = drawCustomButton(graphics, rightMargin - closeBtnWidth - btnSpacing - transferBtnWidth, navY, transferBtnWidth, navBtnHeight, class_2561.method_43471("gui.cobblemon_home.transfer").getString(), mouseX, mouseY, buttonsEnabled, false);
        String selectText = (selectionMode ? "\u00a7a\u2713 " : "") + class_2561.method_43471("gui.cobblemon_home.select_mode").getString();
        selectBtnHovered = drawCustomButton(graphics, rightMargin - closeBtnWidth - btnSpacing - transferBtnWidth - btnSpacing - selectBtnWidth, navY, selectBtnWidth, navBtnHeight, selectText, mouseX, mouseY, buttonsEnabled, selectionMode);

        // Render slots
        hoveredSnapshot = null;
        // The grid starts 10 px in and 22 px down from the section, leaving room for the filter
        // row above it.
        renderSlots(graphics, boxX + 10, boxY + 22, mouseX, mouseY, partialTick);

        // Page indicator (bottom) - also show filtered count if filtering
        int total = showMissing ? missingSpecies.size() : filteredSnapshots.size();
        // Ceiling division with a floor of one page: 31 entries give (31 + 29) / 30 = 2 pages, and
        // 0 entries still show page 1/1.
        int maxPages = Math.max(1, (total + COLS * ROWS - 1) / (COLS * ROWS));
        String pageText = class_2561.method_43471("gui.cobblemon_home.page").getString() + " " + (currentPage + 1) + "/" + maxPages;
        // The missing count prefix wins over the found count; the found prefix appears only for a
        // search or the shiny filter, not for favorites-only.
        if (showMissing) {
            pageText = "\u00a7c" + class_2561.method_43471("gui.cobblemon_home.missing").getString() + ": " + missingSpecies.size() + " \u00a77| " + pageText;
        } else if (!searchQuery.isEmpty() || showOnlyShiny) {
            pageText = filteredSnapshots.size() + " " + class_2561.method_43471("gui.cobblemon_home.found").getString() + " | " + pageText;
        }
        // Smaller scale for the page indicator
        graphics.method_51448().method_22903();
        // The scale applies to the text position too, so positions are divided by pageScale below
        // to land where intended.
        float pageScale = 0.75f;
        graphics.method_51448().method_22905(pageScale, pageScale, 1.0f);
        // (guiLeft + 130) / 0.75 scaled by 0.75 comes back to guiLeft + 130 on screen.
        int pageTextX = (int)((guiLeft + 120 + 10) / pageScale);  // Centered
        int pageTextY = (int)((guiTop + GUI_HEIGHT - 22) / pageScale);
        graphics.method_25300(this.field_22793, pageText, pageTextX, pageTextY, TEXT_SECONDARY);
        graphics.method_51448().method_22909();

        // Party section (right side)
        int partyX = guiLeft + BOX_WIDTH + 15;
        // The party panel starts at guiLeft + 255, just right of the grid section.
        int partyY = guiTop + 32;
        renderPartySlots(graphics, partyX, partyY, mouseX, mouseY, partialTick);

        // Search box
        if (searchBox != null) {
            searchBox.method_25394(graphics, mouseX, mouseY, partialTick);
        }

        // Deposit PC confirmation dialog (rendered on top of everything)
        if (showDepositPCConfirmation) {
            // While the dialog is shown nothing else is drawn after it, so no tooltip can cover
            // it.
            renderDepositPCConfirmationDialog(graphics, mouseX, mouseY);
            return; // Don't render tooltips when dialog is shown
        }

        // Tooltip (render last so it's on top of everything)
        if (hoveredSnapshot != null) {
            // Tooltips come after the party panel and search box so they cover them.
            renderTooltip(graphics, mouseX, mouseY);
        }

        // Missing species tooltip
        if (hoveredMissingSpecies != null) {
            renderMissingTooltip(graphics, mouseX, mouseY);
        }

        // Button tooltips (on top of everything)
        if (selectBtnHovered) {
            // A disabled button explains why: singleplayer takes precedence over the config reason
            // when both apply.
            if (!buttonsEnabled) {
                String reason = isSingleplayer
                    ? class_2561.method_43471("gui.cobblemon_home.disabled_singleplayer").getString()
                    : class_2561.method_43471("gui.cobblemon_home.disabled_config").getString();
                renderButtonTooltip(graphics, mouseX, mouseY, reason);
            } else {
                renderButtonTooltip(graphics, mouseX, mouseY, class_2561.method_43471("gui.cobblemon_home.select_mode.tooltip").getString());
            }
        } else if (transferBtnHovered) {
            if (!buttonsEnabled) {
                String reason = isSingleplayer
                    ? class_2561.method_43471("gui.cobblemon_home.disabled_singleplayer").getString()
                    : class_2561.method_43471("gui.cobblemon_home.disabled_config").getString();
                renderButtonTooltip(graphics, mouseX, mouseY, reason);
            } else {
                renderButtonTooltip(graphics, mouseX, mouseY, class_2561.method_43471("gui.cobblemon_home.transfer.tooltip").getString());
            }
        }

        // Sprite and toggle button tooltips
        if (sprite3DBtnHovered) {
            // Only one of these three tooltips is drawn per frame, since the flags are checked in
            // an else-if chain.
            renderButtonTooltip(graphics, mouseX, mouseY, "Xaeros");
        } else if (spritePixelBtnHovered) {
            renderButtonTooltip(graphics, mouseX, mouseY, "E19");
        } else if (modelToggleBtnHovered) {
            renderButtonTooltip(graphics, mouseX, mouseY, "3D");
        }
    }

    /**
     * Draws a centered 220 by 90 dialog with confirm and cancel buttons and records their hover
     * flags for method_25402.
     */
    private void renderDepositPCConfirmationDialog(class_332 graphics, int mouseX, int mouseY) {
        graphics.method_51448().method_22903();
        // 500 is above the 400 used by the tooltips, so the dialog covers everything else on
        // screen.
        graphics.method_51448().method_46416(0.0F, 0.0F, 500.0F); // Very high Z-level

        // Semi-transparent overlay
        graphics.method_25294(0, 0, this.field_22789, this.field_22790, color(0, 0, 0, 180));

        // Dialog box
        int dialogWidth = 220;
        int dialogHeight = 90;
        // method_25402 repeats this geometry for its click-outside test, so both sizes must change
        // together.
        int dialogX = (this.field_22789 - dialogWidth) / 2;
        int dialogY = (this.field_22790 - dialogHeight) / 2;

        // Dialog background
        graphics.method_25294(dialogX, dialogY, dialogX + dialogWidth, dialogY + dialogHeight, PANEL_BG);
        graphics.method_25294(dialogX, dialogY, dialogX + dialogWidth, dialogY + 2, ACCENT_COLOR);
        graphics.method_25294(dialogX, dialogY + dialogHeight - 2, dialogX + dialogWidth, dialogY + dialogHeight, BORDER_COLOR);
        graphics.method_25294(dialogX, dialogY, dialogX + 2, dialogY + dialogHeight, BORDER_COLOR);
        graphics.method_25294(dialogX + dialogWidth - 2, dialogY, dialogX + dialogWidth, dialogY + dialogHeight, BORDER_COLOR);

        // Title
        String title = class_2561.method_43471("gui.cobblemon_home.confirm_deposit_pc_title").getString();
        graphics.method_25300(this.field_22793, "\u00a7l" + title, dialogX + dialogWidth / 2, dialogY + 10, COLOR_YELLOW);

        // Message
        String message = class_2561.method_43471("gui.cobblemon_home.confirm_deposit_pc_message").getString();
        graphics.method_25300(this.field_22793, message, dialogX + dialogWidth / 2, dialogY + 30, TEXT_PRIMARY);

        // Warning
        String warning = class_2561.method_43471("gui.cobblemon_home.confirm_deposit_pc_warning").getString();
        graphics.method_25300(this.field_22793, "\u00a7c" + warning, dialogX + dialogWidth / 2, dialogY + 44, TEXT_SECONDARY);

        // Buttons
        int btnWidth = 70;
        int btnHeight = 20;
        int btnY = dialogY + dialogHeight - 30;
        // Both buttons are 70 px wide with a 20 px gap around the dialog's center line, confirm on
        // the left.
        int confirmBtnX = dialogX + dialogWidth / 2 - btnWidth - 10;
        int cancelBtnX = dialogX + dialogWidth / 2 + 10;

        // Confirm button
        confirmBtnHovered = mouseX >= confirmBtnX && mouseX < confirmBtnX + btnWidth &&
                           mouseY >= btnY && mouseY < btnY + btnHeight;
        // Hover is tested with half-open ranges, like drawCustomButton, so the right and bottom
        // edge pixels count as outside.
        int confirmColor = confirmBtnHovered ? 0xFF3C7850 : 0xFF326446;
        graphics.method_25294(confirmBtnX, btnY, confirmBtnX + btnWidth, btnY + btnHeight, confirmColor);
        // A lighter top line and darker bottom line give each dialog button a bevel.
        graphics.method_25294(confirmBtnX, btnY, confirmBtnX + btnWidth, btnY + 1, lighten(confirmColor, 30));
        graphics.method_25294(confirmBtnX, btnY + btnHeight - 1, confirmBtnX + btnWidth, btnY + btnHeight, darken(confirmColor, 30));
        String confirmText = class_2561.method_43471("gui.cobblemon_home.confirm").getString();
        graphics.method_25300(this.field_22793, confirmText, confirmBtnX + btnWidth / 2, btnY + 6, TEXT_PRIMARY);

        // Cancel button
        cancelBtnHovered = mouseX >= cancelBtnX && mouseX < cancelBtnX + btnWidth &&
                          mouseY >= btnY && mouseY < btnY + btnHeight;
        int cancelColor = cancelBtnHovered ? 0xFF783C3C : 0xFF643232;
        graphics.method_25294(cancelBtnX, btnY, cancelBtnX + btnWidth, btnY + btnHeight, cancelColor);
        graphics.method_25294(cancelBtnX, btnY, cancelBtnX + btnWidth, btnY + 1, lighten(cancelColor, 30));
        graphics.method_25294(cancelBtnX, btnY + btnHeight - 1, cancelBtnX + btnWidth, btnY + btnHeight, darken(cancelColor, 30));
        String cancelText = class_2561.method_43471("gui.cobblemon_home.cancel").getString();
        graphics.method_25300(this.field_22793, cancelText, cancelBtnX + btnWidth / 2, btnY + 6, TEXT_PRIMARY);

        graphics.method_51448().method_22909();
    }

    /**
     * Draws a custom button with modern styling.
     * @return true if hovered
     */
    private boolean drawCustomButton(class_332 g, int x, int y, int w, int h, String label, int mouseX, int mouseY, boolean enabled, boolean active) {
        // Half-open ranges: a 16 px button at x = 100 responds for mouseX 100 to 115.
        boolean mouseOver = mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
        // Only an enabled button shows hover styling, but the method returns mouseOver, so callers
        // must check enabled state themselves, as method_25402 does for select, transfer and
        // deposit all.
        boolean hovered = enabled && mouseOver;

        // Background
        int bg;
        // Priority is disabled, then active, then hovered, then normal, so an active toggle keeps
        // BTN_ACTIVE when hovered.
        if (!enabled) {
            bg = BTN_DISABLED;
        } else if (active) {
            bg = BTN_ACTIVE;
        } else if (hovered) {
            bg = BTN_HOVER;
        } else {
            bg = BTN_BG;
        }
        g.method_25294(x, y, x + w, y + h, bg);

        // Border
        int border = hovered ? BTN_BORDER_HOVER : BTN_BORDER;
        // The top and left edges use the border color, while bottom and right are darkened by 20
        // for a raised look.
        g.method_25294(x, y, x + w, y + 1, border); // top
        g.method_25294(x, y + h - 1, x + w, y + h, darken(border, 20)); // bottom
        g.method_25294(x, y, x + 1, y + h, border); // left
        g.method_25294(x + w - 1, y, x + w, y + h, darken(border, 20)); // right

        // Inner highlight (top)
        if (enabled && !active) {
            // The highlight line is skipped for disabled and active buttons, keeping them flat.
            g.method_25294(x + 1, y + 1, x + w - 1, y + 2, lighten(bg, 15));
        }

        // Text with smaller font
        int textColor = enabled ? TEXT_PRIMARY : TEXT_DIM;
        g.method_51448().method_22903();
        // Text is drawn at three-quarter size, so positions are worked out in screen pixels, then
        // divided by textScale.
        float textScale = 0.75f;
        g.method_51448().method_22905(textScale, textScale, 1.0f);
        // Strip color codes for width calculation
        String plainText = label.replaceAll("\u00a7.", "");
        // Width is taken from the text without color codes, since those characters do not print.
        int scaledTextWidth = (int)(this.field_22793.method_1727(plainText) * textScale);
        // A 16 px button whose label measures 6 px scales to 4 px and starts at x + 6, passed as
        // (x + 6) / 0.75 before scaling.
        int textX = (int)((x + (w - scaledTextWidth) / 2) / textScale);
        // Line height 8 scales to 6, so a 16 px tall button places text at y + 5.
        int textY = (int)((y + (h - (int)(8 * textScale)) / 2) / textScale);
        g.method_51433(this.field_22793, label, textX, textY, textColor, false);
        g.method_51448().method_22909();

        // Returning mouseOver rather than hovered lets callers show tooltips over disabled
        // buttons, such as the reasons for disabled select and transfer.
        return mouseOver;
    }

    /**
     * Renders a simple tooltip for button hovers.
     */
    private void renderButtonTooltip(class_332 g, int mouseX, int mouseY, String text) {
        // Draws one line in a bordered box near the cursor, kept on screen.
        g.method_51448().method_22903();
        g.method_51448().method_46416(0.0F, 0.0F, 400.0F);

        int padding = 4;
        int textWidth = this.field_22793.method_1727(text);
        int tooltipWidth = textWidth + padding * 2;
        // One text line of 8 px plus 4 px padding above and below gives 16 px.
        int tooltipHeight = 8 + padding * 2;

        int tooltipX = mouseX + 12;
        // The default spot is above and to the right of the cursor.
        int tooltipY = mouseY - tooltipHeight - 4;

        // Keep on screen
        if (tooltipX + tooltipWidth > this.field_22789) {
            // A box running past the right edge is pulled back to end 4 px inside it.
            tooltipX = this.field_22789 - tooltipWidth - 4;
        }
        if (tooltipY < 4) {
            // Too close to the top flips the box below the cursor instead.
            tooltipY = mouseY + 12;
        }
        // The left clamp runs last, so a box wider than the screen sticks to the left edge.
        if (tooltipX < 4) {
            tooltipX = 4;
        }

        // Background with accent border
        g.method_25294(tooltipX, tooltipY, tooltipX + tooltipWidth, tooltipY + tooltipHeight, 0xF0101828);
        // Top and bottom borders
        g.method_25294(tooltipX - 1, tooltipY - 1, tooltipX + tooltipWidth + 1, tooltipY, ACCENT_COLOR);
        // The bottom and side borders are darker than the accent top line.
        g.method_25294(tooltipX - 1, tooltipY + tooltipHeight, tooltipX + tooltipWidth + 1, tooltipY + tooltipHeight + 1, 0xFF283C64);
        // Side borders
        g.method_25294(tooltipX - 1, tooltipY, tooltipX, tooltipY + tooltipHeight, 0xFF325082);
        g.method_25294(tooltipX + tooltipWidth, tooltipY, tooltipX + tooltipWidth + 1, tooltipY + tooltipHeight, 0xFF325082);

        // Text
        g.method_51433(this.field_22793, text, tooltipX + padding, tooltipY + padding, TEXT_PRIMARY, false);

        g.method_51448().method_22909();
    }

    /**
     * Draws a fancy panel with shadow, border and accent.
     */
    private void drawFancyPanel(class_332 g, int x, int y, int width, int height) {
        // Main background
        g.method_25294(x, y, x + width, y + height, PANEL_BG);

        // Top accent line
        g.method_25294(x, y, x + width, y + 2, BORDER_COLOR);
        // Bottom accent line
        g.method_25294(x, y + height - 2, x + width, y + height, BORDER_COLOR);

        // Left border
        g.method_25294(x, y, x + 2, y + height, BORDER_COLOR);
        // Right border
        g.method_25294(x + width - 2, y, x + width, y + height, BORDER_COLOR);

        // Inner lighter area
        g.method_25294(x + 2, y + 2, x + width - 2, y + 3, BORDER_HIGHLIGHT);
        // Two one-pixel highlight lines sit just inside the top and left borders.
        g.method_25294(x + 2, y + 2, x + 3, y + height - 2, BORDER_HIGHLIGHT);

        // Bottom-right shadow
        g.method_25294(x + 3, y + height - 3, x + width - 2, y + height - 2, 0xFF0F1423);
        // Dark lines inside the bottom and right borders pair with the top-left highlight for a
        // bevel.
        g.method_25294(x + width - 3, y + 3, x + width - 2, y + height - 2, 0xFF0F1423);
    }

    /**
     * Draws the header section with title.
     */
    private void drawHeader(class_332 g, int x, int y, int width) {
        // Header background
        g.method_25294(x + 2, y + 2, x + width - 2, y + 26, HEADER_BG);

        // Accent bar on left
        g.method_25294(x + 8, y + 6, x + 10, y + 22, ACCENT_COLOR);

        // Title
        String title = class_2561.method_43471("gui.cobblemon_home.title").getString();
        // The title is bolded with a color code ahead of the translated text.
        g.method_51433(this.field_22793, "\u00a7l" + title, x + 16, y + 10, TEXT_PRIMARY, true);

        // Header bottom line
        g.method_25294(x + 8, y + 26, x + width - 8, y + 27, BORDER_COLOR);
    }

    /**
     * Draws a section panel with subtle styling.
     */
    private void drawSectionPanel(class_332 g, int x, int y, int width, int height) {
        // Background
        g.method_25294(x, y, x + width, y + height, SECTION_BG);

        // Subtle border
        g.method_25294(x, y, x + width, y + 1, BORDER_COLOR);
        // Dark bottom and right edges against BORDER_COLOR top and left give the grid section the
        // same bevel as the panel.
        g.method_25294(x, y + height - 1, x + width, y + height, 0xFF0F1423);
        g.method_25294(x, y, x + 1, y + height, BORDER_COLOR);
        g.method_25294(x + width - 1, y, x + width, y + height, 0xFF0F1423);

        // Inner highlight
        g.method_25294(x + 1, y + 1, x + width - 1, y + 2, 0xFF283755);
    }

    /**
     * Draws a party section panel with green accent.
     */
    private void drawPartySectionPanel(class_332 g, int x, int y, int width, int height) {
        // Green tinted background
        int greenBg = 0xFF182D23;
        // Same layout as drawSectionPanel with green tones, marking the party column apart from
        // the grid.
        int greenBorder = 0xFF2D5A41;
        int greenHighlight = 0xFF37644B;

        // Background
        g.method_25294(x, y, x + width, y + height, greenBg);

        // Border
        g.method_25294(x, y, x + width, y + 1, greenBorder);
        g.method_25294(x, y + height - 1, x + width, y + height, 0xFF0F1E16);
        g.method_25294(x, y, x + 1, y + height, greenBorder);
        g.method_25294(x + width - 1, y, x + width, y + height, 0xFF0F1E16);

        // Inner highlight
        g.method_25294(x + 1, y + 1, x + width - 1, y + 2, greenHighlight);
    }

    /**
     * Builds a tooltip for the hovered missing species from SpawnDataCache: biome or dimension
     * list, spawn type and rarity, or a no-wild-spawns line; it wraps long biome lists and shows
     * more biomes while Shift is held.
     */
    private void renderMissingTooltip(class_332 g, int mouseX, int mouseY) {
        List<String> lines = new ArrayList<>();
        lines.add("\u00a7c\u2717 " + hoveredMissingSpecies);
        // The first two lines are always present, even when spawn data is not ready yet.
        lines.add("\u00a77" + class_2561.method_43471("gui.cobblemon_home.tooltip.not_caught").getString());

        // Check if Shift is held - show all biomes if so
        boolean showAllBiomes = class_437.method_25442();
        // The wrap width applies only to the biome list; other lines may be wider and widen the
        // box.
        int maxTooltipWidth = 220; // Maximum width before wrapping

        // Wild spawn info from SpawnDataCache
        if (SpawnDataCache.isReady()) {
            // Default: show up to 3 biomes, with Shift: show more (up to 50)
            int maxBiomes = showAllBiomes ? 50 : 3;
            // When the cache is not ready, the else branch below calls SpawnDataCache.initialize
            // and this frame shows only the first two lines.
            String spawnType = SpawnDataCache.getSpawnTypeString(hoveredMissingSpecies);
            String rarity = SpawnDataCache.getRarityString(hoveredMissingSpecies);
            SpawnDataCache.SpawnInfo spawnInfo = SpawnDataCache.getSpawnInfo(hoveredMissingSpecies);

            // The spawn section appears if any one of the three lookups returned data; otherwise a
            // no-wild-spawns line is shown.
            if (spawnInfo != null || spawnType != null || rarity != null) {
                lines.add("");

                // Show biome locations with actual names if available
                if (spawnInfo != null && !spawnInfo.getBiomeLocations().isEmpty()) {
                    // Biome names are listed under one shared prefix, which is also the first
                    // line's start.
                    String locPrefix = "\u00a7e" + class_2561.method_43471("gui.cobblemon_home.tooltip.spawn_location").getString() + ": \u00a7f";
                    List<String> locations = new ArrayList<>();
                    int count = 0;
                    // Stops after maxBiomes: 3 normally, 50 with Shift.
                    for (String location : spawnInfo.getBiomeLocations()) {
                        if (count >= maxBiomes) break;
                        // Unknown biomes are formatted from their id, known ones are translated
                        if (location.startsWith("unknown.")) {
                            // "unknown." is eight characters, so "unknown.dark_forest" becomes
                            // "dark_forest" and then "Dark Forest".
                            String biomeName = location.substring(8);
                            locations.add(formatBiomeName(biomeName));
                        } else {
                            // Known biomes are looked up as translation keys under
                            // gui.cobblemon_home.biome.
                            locations.add(class_2561.method_43471("gui.cobblemon_home.biome." + location).getString());
                        }
                        count++;
                    }

                    // Build lines with automatic wrapping
                    StringBuilder currentLine = new StringBuilder(locPrefix);
                    // firstOnLine makes sure every line gets at least one name, even one wider
                    // than maxTooltipWidth.
                    boolean firstOnLine = true;

                    for (String loc : locations) {
                        String separator = firstOnLine ? "" : ", ";
                        String addition = separator + loc;
                        String testLine = currentLine.toString() + addition;
                        // Width is measured without color codes, matching how the box width is
                        // measured later.
                        int testWidth = this.field_22793.method_1727(testLine.replaceAll("\u00a7.", ""));

                        // A name that would push the line past 220 px starts a new line, and the
                        // line so far is saved.
                        if (testWidth > maxTooltipWidth && !firstOnLine) {
                            // Current line is full, save it and start a new line
                            lines.add(currentLine.toString());
                            // Continuation lines are indented two spaces and start in white, since
                            // the prefix color is not repeated.
                            currentLine = new StringBuilder("  \u00a7f" + loc); // Indent continuation lines
                        } else {
                            currentLine.append(separator).append(loc);
                        }
                        // After the first name every later one gets ", " unless it starts a new
                        // line.
                        firstOnLine = false;
                    }

                    // With 7 biomes and the limit of 3, the last line ends in "+4" followed by the
                    // translated "more" text.
                    if (!showAllBiomes && spawnInfo.getBiomeLocations().size() > maxBiomes) {
                        int remaining = spawnInfo.getBiomeLocations().size() - maxBiomes;
                        currentLine.append(" \u00a77+").append(remaining).append(" ").append(class_2561.method_43471("gui.cobblemon_home.more").getString());
                    }
                    lines.add(currentLine.toString());

                    // Show hint for Shift when more biomes available
                    if (!showAllBiomes && spawnInfo.getBiomeLocations().size() > 3) {
                        // The Shift hint appears only without Shift and only when there are more
                        // than three biomes.
                        lines.add("\u00a78[" + class_2561.method_43471("gui.cobblemon_home.tooltip.shift_for_more").getString() + "]");
                    }
                } else if (spawnInfo != null && !spawnInfo.getDimensions().isEmpty()) {
                    // Show dimensions as fallback
                    String locPrefix = "\u00a7e" + class_2561.method_43471("gui.cobblemon_home.tooltip.spawn_location").getString() + ": \u00a7f";
                    // Dimensions are used only when there are no biome locations.
                    List<String> dims = new ArrayList<>();
                    for (String d : spawnInfo.getDimensions()) {
                        String dimName = class_2561.method_43471("gui.cobblemon_home.dimension." + d).getString();
                        // A result equal to the key itself is treated as a missing translation,
                        // and the id is formatted instead.
                        if (dimName.equals("gui.cobblemon_home.dimension." + d)) {
                            // Fallback to formatted name if translation not found
                            dimName = formatBiomeName(d);
                        }
                        dims.add(dimName);
                    }
                    lines.add(locPrefix + String.join(", ", dims));
                }

                // Spawn type with color
                if (spawnType != null) {
                    // Spawn type and rarity lines follow the location lines when present.
                    lines.add("\u00a7b" + class_2561.method_43471("gui.cobblemon_home.tooltip.spawn_type").getString() + ": \u00a7f" + spawnType);
                }

                // Rarity with color
                if (rarity != null) {
                    lines.add("\u00a7d" + class_2561.method_43471("gui.cobblemon_home.tooltip.rarity").getString() + ": \u00a7f" + rarity);
                }
            } else {
                // Shown only when the cache is ready but has nothing for this species.
                lines.add("\u00a78" + class_2561.method_43471("gui.cobblemon_home.tooltip.no_wild_spawns").getString());
            }
        } else {
            // Cache not loaded, try to initialize it
            SpawnDataCache.initialize();
        }

        // Calculate tooltip dimensions
        g.method_51448().method_22903();
        // Pushed to depth 400 so the tooltip covers the slots and their indicators.
        g.method_51448().method_46416(0.0F, 0.0F, 400.0F);

        int maxWidth = 0;
        for (String line : lines) {
            // The widest line without color codes sets the box width.
            int lineWidth = this.field_22793.method_1727(line.replaceAll("\u00a7.", ""));
            if (lineWidth > maxWidth) maxWidth = lineWidth;
        }

        int padding = 6;
        int lineHeight = 11;
        int tooltipWidth = maxWidth + padding * 2;
        // 11 px per line plus 6 px padding on each side, minus 2: four lines give 44 + 12 - 2 = 54
        // px.
        int tooltipHeight = lines.size() * lineHeight + padding * 2 - 2;

        int x = mouseX + 12;
        // Placed right of the cursor and slightly above it.
        int y = mouseY - 12;

        // The right and bottom clamps run first, then the left and top clamps, so a box larger
        // than the screen sticks to the top-left corner.
        if (x + tooltipWidth > this.field_22789) x = this.field_22789 - tooltipWidth - 4;
        if (y + tooltipHeight > this.field_22790) y = this.field_22790 - tooltipHeight - 4;
        if (x < 4) x = 4;
        if (y < 4) y = 4;

        // Red-toned borders set this tooltip apart from the blue owned-Pokémon tooltip.
        g.method_25294(x, y, x + tooltipWidth, y + tooltipHeight, 0xE8101020);
        g.method_25294(x - 1, y - 1, x + tooltipWidth + 1, y, 0xFFAA3333);
        g.method_25294(x - 1, y + tooltipHeight, x + tooltipWidth + 1, y + tooltipHeight + 1, 0xFF882222);
        g.method_25294(x - 1, y, x, y + tooltipHeight, 0xFF663333);
        g.method_25294(x + tooltipWidth, y, x + tooltipWidth + 1, y + tooltipHeight, 0xFF663333);

        int textY = y + padding;
        for (String line : lines) {
            g.method_51433(this.field_22793, line, x + padding, textY, 0xFFFFFF, false);
            textY += lineHeight;
        }

        g.method_51448().method_22909();
    }

    private void renderSlots(class_332 g, int startX, int startY, int mouseX, int mouseY, float partialTick) {
        // Page 2 starts at index 2 * 30 = 60.
        int startIndex = currentPage * (COLS * ROWS);

        // Clear hovered missing species
        hoveredMissingSpecies = null;

        // The list being shown decides how many slots hold content; the rest are drawn as empty.
        int totalItems = showMissing ? missingSpecies.size() : filteredSnapshots.size();

        for (int row = 0; row < ROWS; row++) {
            for (int col = 0; col < COLS; col++) {
                // Row-major order: row 1, column 2 on page 0 is index 8.
                int index = startIndex + row * COLS + col;
                // Each slot sits 36 px from the previous one.
                int slotX = startX + col * (SLOT_SIZE + SLOT_PADDING);
                int slotY = startY + row * (SLOT_SIZE + SLOT_PADDING);

                // Half-open hit test covering the 32 px slot but not the 4 px gap.
                boolean slotHovered = mouseX >= slotX && mouseX < slotX + SLOT_SIZE &&
                    mouseY >= slotY && mouseY < slotY + SLOT_SIZE;

                // Indices past the end of the list fill the rest of the grid with empty slots, so
                // a short last page still shows 30 squares.
                if (index < totalItems) {
                    if (showMissing) {
                        // Render missing species slot
                        String speciesName = missingSpecies.get(index);
                        renderMissingSlot(g, slotX, slotY, speciesName, slotHovered, partialTick);
                        if (slotHovered) {
                            // Only one slot can hold the cursor, so at most one hover value is set
                            // per frame.
                            hoveredMissingSpecies = speciesName;
                        }
                    } else {
                        // Render normal Pokémon slot
                        HomeSnapshotData snapshot = filteredSnapshots.get(index);
                        renderPokemonSlot(g, slotX, slotY, snapshot, slotHovered, partialTick);
                        if (slotHovered) {
                            hoveredSnapshot = snapshot;
                        }
                    }
                } else {
                    // Empty slot
                    drawSlotBackground(g, slotX, slotY, COLOR_SLOT_EMPTY, false, false);
                }
            }
        }

        // Tooltip rendered after all GUI elements for proper Z-order
    }
    
    /**
     * Returns the scale for sprites based on the current sprite pack.
     * Each pack may have different resolutions, scale to show them at similar sizes.
     * @return scale multiplier
     */
    private float getSpriteScale() {
        // Sprites are always drawn in a 28 px box and scaled about its center; at 1.3 the box
        // grows to 36.4 px and overlaps the 32 px slot by 2.2 px on each side.
        int currentPack = ModConfig.get().getSpritePack();
        return switch (currentPack) {
            case 1 -> 0.7f;  // 3D pack, scale down
            case 2 -> 1.3f;  // E19 pack, scale up
            default -> 1.1f; // Default pack - slight boost for better visibility
        };
    }

    /**
     * Renders a missing species slot (greyed out with ? placeholder).
     */
    private void renderMissingSlot(class_332 g, int slotX, int slotY, String speciesName, boolean hovered, float partialTick) {
        // Draw slot background - dark for missing
        int slotBg = 0xFF1A1A2E;
        // Missing slots are never drawn as selected; hover still lightens them.
        drawSlotBackground(g, slotX, slotY, slotBg, false, hovered);

        // Try to load the sprite but greyed out
        String spriteName = speciesName.toLowerCase().replaceAll("[^a-z0-9]", "");

        // The species name is lowercased and stripped of everything outside a-z and 0-9, so "Mr.
        // Mime" becomes "mrmime".
        if (use3DModels()) {
            // 3D rendering for missing (greyed out)
            render3DPokemonModelMissing(g, slotX, slotY, spriteName, partialTick);
        } else {
            // 2D sprite rendering
            renderMissingPokemonSprite(g, slotX, slotY, spriteName);
        }

        // Draw X mark in corner
        g.method_51448().method_22903();
        // Pushed to depth 100 so the red mark covers the sprite or model.
        g.method_51448().method_46416(0.0F, 0.0F, 100.0F);
        g.method_51433(this.field_22793, "\u00a74\u2717", slotX + SLOT_SIZE - 10, slotY + 2, COLOR_RED, false);
        g.method_51448().method_22909();
    }

    private void renderMissingPokemonSprite(class_332 g, int slotX, int slotY, String spriteName) {
        // Try multiple locations with configured or default sprite pack
        String spritePath = ModConfig.get().getSpritePathPrefix();
        // Candidates are tried in order and the first existing resource wins; this list has no
        // shiny names and fewer default paths than renderPokemonSprite.
        class_2960[] possibleLocations = {
            class_2960.method_60655("cobblemon_home", spritePath + spriteName + ".png"),
            class_2960.method_60655("cobblemon_home", spritePath + "alatia/" + spriteName + ".png"),
            class_2960.method_60655("cobblemon", spritePath + spriteName + ".png"),
            class_2960.method_60655("alatia", spritePath + spriteName + ".png"),
            class_2960.method_60655("cobblemon_home", "textures/pokemon/" + spriteName + ".png"),
            class_2960.method_60655("cobblemon", "textures/pokemon/" + spriteName + ".png"),
            class_2960.method_60655("cobblemon", "textures/pokemon/" + spriteName + "/" + spriteName + ".png")
        };

        boolean spriteRendered = false;
        for (class_2960 location : possibleLocations) {
            try {
                // Existence is checked through the resource lookup on every frame for each
                // candidate until one is found; an exception skips to the next candidate.
                Optional<class_3298> resourceOpt = class_310.method_1551().method_1478().method_14486(location);
                if (resourceOpt.isPresent()) {
                    int spriteSize = SLOT_SIZE - 4; // 28 pixels
                    int spriteX = slotX + 2;
                    int spriteY = slotY + 2;
                    
                    g.method_51448().method_22903();
                    
                    // Get scale based on sprite pack
                    float scale = getSpriteScale();
                    
                    // Center for scale operation
                    if (scale != 1.0f) {
                        // Moving to the center, scaling, then moving back makes the scale pivot on
                        // the sprite's center instead of the slot's corner.
                        float centerX = spriteX + spriteSize / 2f;
                        float centerY = spriteY + spriteSize / 2f;
                        g.method_51448().method_46416(centerX, centerY, 0.0F);
                        g.method_51448().method_22905(scale, scale, 1.0f);
                        g.method_51448().method_46416(-centerX, -centerY, 0.0F);
                    }
                    
                    // 32 by 28 here, the same figures the other sprite renderers pass.
                    int textureWidth = spriteSize + 4;
                    int textureHeight = spriteSize;
                    
                    // Render sprite greyed out (semi-transparent dark)
                    g.method_51422(0.3f, 0.3f, 0.3f, 0.6f);
                    g.method_25290(location, spriteX, spriteY, 0, 0, textureWidth, spriteSize, textureWidth, textureHeight);
                    // The tint is reset to white at once so later drawing is not greyed.
                    g.method_51422(1.0f, 1.0f, 1.0f, 1.0f);
                    
                    // Popped before the break so the transform pushed above never leaks into later
                    // drawing.
                    g.method_51448().method_22909();
                    spriteRendered = true;
                    break;
                }
            } catch (Exception e) {
                // Continue
            }
        }

        // A "?" marks species with no sprite at any candidate path.
        if (!spriteRendered) {
            // Just show "?" for missing Pokémon we don't have sprites for
            g.method_25300(this.field_22793, "\u00a78?", slotX + SLOT_SIZE/2, slotY + SLOT_SIZE/2 - 4, COLOR_TEXT_DIM);
        }
    }

    /**
     * Renders a missing Pokemon using the 3D model (greyed out).
     */
    private void render3DPokemonModelMissing(class_332 g, int slotX, int slotY, String speciesName, float partialTick) {
        try {
            class_2960 speciesId = class_2960.method_60655("cobblemon", speciesName);
            // The "_missing" suffix keeps this state apart from the state of an owned Pokémon of
            // the same species.
            String stateKey = speciesName + "_missing";
            FloatingState state = pokemonModelStates.computeIfAbsent(stateKey, k -> new FloatingState());
            // Empty aspects, so the model is drawn in its plain form.
            state.setCurrentAspects(Set.of());

            class_4587 matrices = g.method_51448();
            matrices.method_22903();

            // Position in slot with larger scale for better visibility
            matrices.method_22904(slotX + SLOT_SIZE / 2.0, slotY + 6.0, 0.0);
            // Doubled scale for the grid; the party panel uses 1.8.
            matrices.method_22905(2.0f, 2.0f, 1.0f);

            Quaternionf rotation = new Quaternionf();
            // A fixed tilt of 13 degrees about X and 35 degrees about Y shows each model at the
            // same angle.
            rotation.rotationXYZ((float) Math.toRadians(13.0), (float) Math.toRadians(35.0), 0.0f);

            // Without the reflected method the transform is popped before the placeholder is
            // drawn, so the "?" uses normal coordinates.
            if (drawProfilePokemonMethod != null) {
                int paramCount = drawProfilePokemonMethod.getParameterCount();
                // The argument list is sized to whatever parameter count the found method
                // declares.
                Object[] args = buildModelRenderArgsMissing(paramCount, speciesId, matrices, rotation, state, partialTick);
                try {
                    // A null receiver because drawProfilePokemon is invoked as a static method.
                    drawProfilePokemonMethod.invoke(null, args);
                } finally {
                    // The finally pops the transform even if the invoke throws, so the catch below
                    // draws its "?" without the model scaling.
                    matrices.method_22909();
                }
            } else {
                // Method not available, show placeholder
                matrices.method_22909();
                g.method_25300(this.field_22793, "\u00a78?", slotX + SLOT_SIZE/2, slotY + SLOT_SIZE/2 - 4, COLOR_TEXT_DIM);
            }
        } catch (Exception e) {
            // Fallback to placeholder
            g.method_25300(this.field_22793, "\u00a78?", slotX + SLOT_SIZE/2, slotY + SLOT_SIZE/2 - 4, COLOR_TEXT_DIM);
        }
    }

    /**
     * Builds arguments for drawProfilePokemon for missing Pokemon (grey tint).
     */
    private Object[] buildModelRenderArgsMissing(int count, class_2960 speciesId, class_4587 matrices, Quaternionf rotation, FloatingState state, float partialTick) {
        // The six leading arguments are fixed; the trailing ones are added one at a time until the
        // list matches the declared parameter count.
        List<Object> args = new ArrayList<>();
        args.add(speciesId);           // [0] species
        args.add(matrices);            // [1] poseStack
        args.add(rotation);            // [2] rotation
        args.add(PoseType.PROFILE);    // [3] poseType
        args.add(state);               // [4] state
        args.add(partialTick);         // [5] partialTicks

        // Optional trailing arguments, only passed when the method declares them
        if (count > 6) args.add(3.5f);
        // Each extra is appended only while count exceeds its position, so count 8 yields the six
        // fixed values plus 3.5f and true, and the list never goes past 16.
        if (count > 7) args.add(true);
        if (count > 8) args.add(false);
        if (count > 9) args.add(false);
        // These four values are the same numbers renderMissingPokemonSprite passes for its grey
        // tint, where buildModelRenderArgs passes 1.0f.
        if (count > 10) args.add(0.3f);
        if (count > 11) args.add(0.3f);
        if (count > 12) args.add(0.3f);
        if (count > 13) args.add(0.6f);
        if (count > 14) args.add(0.0f);
        if (count > 15) args.add(0.0f);

        // The array length equals the parameter count only when count is between 6 and 16.
        return args.toArray();
    }

    private void renderPokemonSlot(class_332 g, int slotX, int slotY, HomeSnapshotData snapshot, boolean hovered, float partialTick) {
        // Reference comparison: the glow shows only while the grid holds the same object that was
        // clicked, and a refilter resets selectedSnapshot anyway.
        boolean selected = (snapshot == selectedSnapshot);
        boolean inSelection = selectedPokemonUuids.contains(snapshot.pokemonUuid());

        // Base slot background
        int baseColor = inSelection ? 0xFF4A6A4A : COLOR_SLOT_AVAILABLE;

        // Pretty slot with border
        drawSlotBackground(g, slotX, slotY, baseColor, selected, hovered);

        // Try to load sprite with correct dimensions
        String speciesName = snapshot.speciesName().toLowerCase().replaceAll("[^a-z0-9]", "");
        
        // The same a-z0-9 name feeds both the model id and the sprite paths.
        if (use3DModels()) {
            // 3D Model Rendering
            render3DPokemonModel(g, slotX, slotY, speciesName, snapshot.isShiny(), partialTick);
        } else {
            // 2D Sprite Rendering
            renderPokemonSprite(g, slotX, slotY, snapshot, speciesName);
        }

        // Status indicators
        g.method_51448().method_22903();
        // Indicators are pushed to depth 100 so they draw over the sprite or model; the matching
        // pop is the last line of the method.
        g.method_51448().method_46416(0.0F, 0.0F, 100.0F);

        // Selection indicator
        if (inSelection) {
            // A selected Pokémon shows only the green check; favorite, shiny and the available dot
            // are hidden until it is deselected.
            g.method_51433(this.field_22793, "\u00a7a\u2713", slotX + SLOT_SIZE - 10, slotY + 2, COLOR_GREEN, false);
        } else {
            // Favorite indicator (left)
            if (FavoritesManager.isFavorite(snapshot.pokemonUuid())) {
                g.method_51433(this.field_22793, "\u00a7c\u2665", slotX + 2, slotY + 2, COLOR_RED, false);
            }

            // Shiny indicator (right of favorite)
            if (snapshot.isShiny()) {
                // The star moves 10 px right when the heart occupies the corner.
                int shinyX = FavoritesManager.isFavorite(snapshot.pokemonUuid()) ? slotX + 12 : slotX + 2;
                g.method_51433(this.field_22793, "\u00a7e\u2605", shinyX, slotY + 2, COLOR_YELLOW, false);
            }

            // Available indicator (green dot top-right)
            g.method_25294(slotX + SLOT_SIZE - 6, slotY + 2, slotX + SLOT_SIZE - 2, slotY + 6, COLOR_GREEN);
        }

        // Gender indicator
        String genderSymbol = switch (snapshot.gender()) {
            // Only the exact strings "MALE" and "FEMALE" draw a symbol; any other gender string
            // draws nothing.
            case "MALE" -> "\u00a7b\u2642";
            case "FEMALE" -> "\u00a7d\u2640";
            default -> "";
        };
        if (!genderSymbol.isEmpty()) {
            // Smaller gender symbol
            g.method_51448().method_22903();
            float genderScale = 0.75f;
            g.method_51448().method_22905(genderScale, genderScale, 1.0f);
            // Adjust for scale
            int genderX = (int)((slotX + 3) / genderScale);
            int genderY = (int)((slotY + SLOT_SIZE - 6) / genderScale);
            g.method_51433(this.field_22793, genderSymbol, genderX, genderY, 0xFFFFFFFF, true);
            g.method_51448().method_22909();
        }

        // Level indicator (bottom right) with scaled background
        String lvlPrefix = class_2561.method_43471("gui.cobblemon_home.level_prefix").getString();
        String lvlText = lvlPrefix + snapshot.level();
        float lvlScale = 0.7f;
        // A label measuring 30 px becomes 21 px, and (int)(9 * 0.7) = 6 px high.
        int lvlTextWidth = (int)(this.field_22793.method_1727(lvlText) * lvlScale);
        int lvlTextHeight = (int)(9 * lvlScale);

        // Background behind the text
        int padding = 1;
        // With 1 px padding that label gets a 23 by 8 background, spanning slotX + 9 to slotX + 32
        // along the slot's bottom edge.
        int bgWidth = lvlTextWidth + padding * 2;
        int bgHeight = lvlTextHeight + padding * 2;
        g.method_25294(slotX + SLOT_SIZE - bgWidth, slotY + SLOT_SIZE - bgHeight, slotX + SLOT_SIZE, slotY + SLOT_SIZE, 0xAA000000);

        g.method_51448().method_22903();
        g.method_51448().method_22905(lvlScale, lvlScale, 1.0f);
        // The text starts 1 px inside that background, converted into the scaled coordinate space.
        int lvlX = (int)((slotX + SLOT_SIZE - bgWidth + padding) / lvlScale);
        int lvlY = (int)((slotY + SLOT_SIZE - bgHeight + padding) / lvlScale);
        g.method_51433(this.field_22793, lvlText, lvlX, lvlY, COLOR_TEXT, false);
        g.method_51448().method_22909();

        // Closes the depth push opened for the status indicators.
        g.method_51448().method_22909(); // End status indicators
    }

    /**
     * Draws the Pokémon species name as fallback.
     */
    private void drawSpeciesNameFallback(class_332 g, int slotX, int slotY, HomeSnapshotData snapshot) {
        // Names longer than eight characters are split onto two lines, so "Charmander" becomes
        // "Charmand" over "er".
        String speciesName = snapshot.speciesName();
        int maxChars = 8;
        int textColor = COLOR_GREEN;
        
        if (speciesName.length() > maxChars) {
            String line1 = speciesName.substring(0, Math.min(maxChars, speciesName.length()));
            String line2 = speciesName.length() > maxChars ? speciesName.substring(maxChars) : "";
            
            g.method_25300(this.field_22793, line1, slotX + SLOT_SIZE/2, slotY + SLOT_SIZE/2 - 8, textColor);
            if (!line2.isEmpty()) {
                g.method_25300(this.field_22793, line2, slotX + SLOT_SIZE/2, slotY + SLOT_SIZE/2 + 2, textColor);
            }
        } else {
            // Short names sit on one centered line.
            g.method_25300(this.field_22793, speciesName, slotX + SLOT_SIZE/2, slotY + SLOT_SIZE/2 - 4, textColor);
        }
    }

    /**
     * Renders a Pokémon using its 2D sprite texture.
     */
    private void renderPokemonSprite(class_332 g, int slotX, int slotY, HomeSnapshotData snapshot, String speciesName) {
        // Shiny Pokémon look for a "_shiny" file first.
        String spriteName = snapshot.isShiny() ? speciesName + "_shiny" : speciesName;

        // Try multiple locations for sprite support
        // Priority: config pack > default prefix locations
        String spritePath = ModConfig.get().getSpritePathPrefix();

        // Order is configured pack, default paths, folder layout, then for shiny Pokémon three
        // plain-name fallbacks; for non-shiny ones those last three entries are null and skipped.
        class_2960[] possibleLocations = {
            // Configured sprite pack
            class_2960.method_60655("cobblemon_home", spritePath + spriteName + ".png"),
            class_2960.method_60655("cobblemon_home", spritePath + "alatia/" + spriteName + ".png"),
            class_2960.method_60655("cobblemon", spritePath + spriteName + ".png"),
            class_2960.method_60655("alatia", spritePath + spriteName + ".png"),
            // Default texture locations
            class_2960.method_60655("cobblemon_home", "textures/pokemon/" + spriteName + ".png"),
            class_2960.method_60655("cobblemon_home", "textures/pokemon/alatia/" + spriteName + ".png"),
            class_2960.method_60655("cobblemon", "textures/pokemon/" + spriteName + ".png"),
            class_2960.method_60655("alatia", "textures/pokemon/" + spriteName + ".png"),
            // Cobblemon mod structure (folder/file)
            class_2960.method_60655("cobblemon", "textures/pokemon/" + speciesName + "/" + spriteName + ".png"),
            class_2960.method_60655("cobblemon_home", "textures/pokemon/" + speciesName + "/" + spriteName + ".png"),
            // Shiny fallback to non-shiny
            snapshot.isShiny() ? class_2960.method_60655("cobblemon_home", spritePath + speciesName + ".png") : null,
            snapshot.isShiny() ? class_2960.method_60655("cobblemon", spritePath + speciesName + ".png") : null,
            snapshot.isShiny() ? class_2960.method_60655("cobblemon", "textures/pokemon/" + speciesName + "/" + speciesName + ".png") : null
        };
        
        boolean spriteRendered = false;
        for (class_2960 location : possibleLocations) {
            // Skips the null fallback entries for non-shiny Pokémon.
            if (location == null) continue;
            
            try {
                Optional<class_3298> resourceOpt = class_310.method_1551().method_1478().method_14486(location);
                if (resourceOpt.isPresent()) {
                    int spriteSize = SLOT_SIZE - 4; // 28 pixels
                    int textureWidth = spriteSize + 4;
                    int textureHeight = spriteSize;
                    
                    g.method_51448().method_22903();
                    
                    float scale = getSpriteScale();
                    if (scale != 1.0f) {
                        // Scaling pivots on the center of the 28 px box starting 2 px inside the
                        // slot.
                        float centerX = slotX + 2 + spriteSize / 2f;
                        float centerY = slotY + 2 + spriteSize / 2f;
                        g.method_51448().method_46416(centerX, centerY, 0.0F);
                        g.method_51448().method_22905(scale, scale, 1.0f);
                        g.method_51448().method_46416(-centerX, -centerY, 0.0F);
                    }
                    
                    g.method_25290(location, slotX + 2, slotY + 2, 0, 0, textureWidth, spriteSize, textureWidth, textureHeight);
                    
                    g.method_51448().method_22909();
                    
                    spriteRendered = true;
                    break;
                }
            } catch (Exception e) {
                // Continue to next location
            }
        }

        // Fallback to species name if no sprite found
        if (!spriteRendered) {
            // The species name replaces the sprite when no candidate exists.
            drawSpeciesNameFallback(g, slotX, slotY, snapshot);
        }
    }

    /**
     * Renders a Pokémon using the 3D model from Cobblemon.
     */
    private void render3DPokemonModel(class_332 g, int slotX, int slotY, String speciesName, boolean isShiny, float partialTick) {
        try {
            class_2960 speciesId = class_2960.method_60655("cobblemon", speciesName);
            // Shiny and plain models of the same species keep separate states.
            String stateKey = speciesName + (isShiny ? "_shiny" : "");
            FloatingState state = pokemonModelStates.computeIfAbsent(stateKey, k -> new FloatingState());
            
            Set<String> aspects = isShiny ? Set.of("shiny") : Set.of();
            // Aspects are set on every call, so the state always matches the current shiny flag.
            state.setCurrentAspects(aspects);
            
            class_4587 matrices = g.method_51448();
            matrices.method_22903();
            
            // Position in slot with larger scale for better visibility
            matrices.method_22904(slotX + SLOT_SIZE / 2.0, slotY + 6.0, 0.0);
            // The model is anchored at the slot's horizontal center, 6 px below its top, and
            // doubled.
            matrices.method_22905(2.0f, 2.0f, 1.0f);
            
            Quaternionf rotation = new Quaternionf();
            rotation.rotationXYZ((float) Math.toRadians(13), (float) Math.toRadians(35), 0);
            
            // Without the reflected method the first letter of the species name stands in for the
            // model.
            if (drawProfilePokemonMethod != null) {
                int paramCount = drawProfilePokemonMethod.getParameterCount();
                Object[] args = buildModelRenderArgs(paramCount, speciesId, matrices, rotation, state, partialTick);
                try {
                    drawProfilePokemonMethod.invoke(null, args);
                } finally {
                    matrices.method_22909();
                }
            } else {
                // Method not available, show placeholder
                String initial = speciesName.length() > 0 ? speciesName.substring(0, 1).toUpperCase() : "?";
                // Popped before the placeholder so the letter is drawn unscaled.
                matrices.method_22909();
                g.method_25300(this.field_22793, initial, slotX + SLOT_SIZE/2, slotY + SLOT_SIZE/2 - 4, TEXT_PRIMARY);
            }
        } catch (Exception e) {
            // Any failure while building or drawing also falls back to the initial.
            String initial = speciesName.length() > 0 ? speciesName.substring(0, 1).toUpperCase() : "?";
            g.method_25300(this.field_22793, initial, slotX + SLOT_SIZE/2, slotY + SLOT_SIZE/2 - 4, TEXT_PRIMARY);
        }
    }
    
    /**
     * Builds arguments for drawProfilePokemon based on parameter count.
     */
    private Object[] buildModelRenderArgs(int count, class_2960 speciesId, class_4587 matrices, Quaternionf rotation, FloatingState state, float partialTick) {
        List<Object> args = new ArrayList<>();
        args.add(speciesId);           // [0] species
        args.add(matrices);            // [1] poseStack
        args.add(rotation);            // [2] rotation
        args.add(PoseType.PROFILE);    // [3] poseType
        args.add(state);               // [4] state
        args.add(partialTick);         // [5] partialTicks

        // Optional trailing arguments, only passed when the method declares them
        int idx = 6;
        // Same rule as the missing variant, written with offsets: count 10 yields the six fixed
        // values plus 3.5f, true, false and false.
        if (idx < count) args.add(3.5f);
        if (idx + 1 < count) args.add(true);
        if (idx + 2 < count) args.add(false);
        if (idx + 3 < count) args.add(false);
        // 1.0f here where the missing variant passes its grey values.
        if (idx + 4 < count) args.add(1.0f);
        if (idx + 5 < count) args.add(1.0f);
        if (idx + 6 < count) args.add(1.0f);
        if (idx + 7 < count) args.add(1.0f);
        if (idx + 8 < count) args.add(0.0f);
        if (idx + 9 < count) args.add(0.0f);
        
        return args.toArray();
    }

    /**
     * Renders a party Pokémon using its 2D sprite.
     */
    private void renderPartyPokemonSprite(class_332 g, int slotX, int slotY, PartyPokemonData pokemon, String speciesName) {
        // Party sprites use a shorter candidate list with one shiny fallback at the end.
        String spriteName = pokemon.isShiny() ? speciesName + "_shiny" : speciesName;

        // Priority: config pack > default prefix locations
        String spritePath = ModConfig.get().getSpritePathPrefix();

        // The first resource found wins; the final null entry for non-shiny Pokémon is skipped.
        class_2960[] possibleLocations = {
            // Configured sprite pack
            class_2960.method_60655("cobblemon_home", spritePath + spriteName + ".png"),
            class_2960.method_60655("cobblemon_home", spritePath + "alatia/" + spriteName + ".png"),
            class_2960.method_60655("cobblemon", spritePath + spriteName + ".png"),
            class_2960.method_60655("alatia", spritePath + spriteName + ".png"),
            // Default texture locations
            class_2960.method_60655("cobblemon_home", "textures/pokemon/" + spriteName + ".png"),
            class_2960.method_60655("cobblemon", "textures/pokemon/" + spriteName + ".png"),
            // Cobblemon mod structure (folder/file)
            class_2960.method_60655("cobblemon", "textures/pokemon/" + speciesName + "/" + spriteName + ".png"),
            pokemon.isShiny() ? class_2960.method_60655("cobblemon", "textures/pokemon/" + speciesName + "/" + speciesName + ".png") : null
        };

        boolean spriteRendered = false;
        for (class_2960 location : possibleLocations) {
            // Nulls come from the shiny-only fallback entry.
            if (location == null) continue;
            
            try {
                Optional<class_3298> resourceOpt = class_310.method_1551().method_1478().method_14486(location);
                if (resourceOpt.isPresent()) {
                    int spriteSize = SLOT_SIZE - 4;
                    int spriteX = slotX + 2;
                    int spriteY = slotY + 2;
                    
                    g.method_51448().method_22903();
                    
                    // Get scale based on sprite pack
                    float scale = getSpriteScale();
                    
                    if (scale != 1.0f) {
                        float centerX = spriteX + spriteSize / 2f;
                        float centerY = spriteY + spriteSize / 2f;
                        g.method_51448().method_46416(centerX, centerY, 0.0F);
                        g.method_51448().method_22905(scale, scale, 1.0f);
                        g.method_51448().method_46416(-centerX, -centerY, 0.0F);
                    }
                    
                    int textureWidth = spriteSize + 4;
                    int textureHeight = spriteSize;
                    g.method_25290(location, spriteX, spriteY, 0, 0, textureWidth, spriteSize, textureWidth, textureHeight);
                    g.method_51448().method_22909();
                    
                    spriteRendered = true;
                    break;
                }
            } catch (Exception e) { /* Continue */ }
        }
        
        // Fallback: species name
        if (!spriteRendered) {
            String shortName = pokemon.speciesName();
            // The fallback keeps at most five characters, so "Bulbasaur" shows as "Bulba".
            if (shortName.length() > 5) shortName = shortName.substring(0, 5);
            g.method_25300(this.field_22793, shortName, slotX + SLOT_SIZE/2, slotY + SLOT_SIZE/2 - 4, COLOR_TEXT);
        }
    }
    
    /**
     * Renders a party Pokemon using the 3D model (smaller scale for party panel).
     */
    private void render3DPokemonModelParty(class_332 g, int slotX, int slotY, String speciesName, boolean isShiny, float partialTick) {
        try {
            class_2960 speciesId = class_2960.method_60655("cobblemon", speciesName);
            // The "_party" suffix keeps party states apart from grid states of the same species.
            String stateKey = speciesName + (isShiny ? "_shiny" : "") + "_party";
            FloatingState state = pokemonModelStates.computeIfAbsent(stateKey, k -> new FloatingState());

            Set<String> aspects = isShiny ? Set.of("shiny") : Set.of();
            state.setCurrentAspects(aspects);

            class_4587 poseStack = g.method_51448();
            poseStack.method_22903();

            poseStack.method_22904(slotX + SLOT_SIZE / 2.0, slotY + 6.0, 0.0);
            // Slightly smaller than the grid's 2.0.
            poseStack.method_22905(1.8f, 1.8f, 1.0f);

            Quaternionf rotation = new Quaternionf();
            rotation.rotationXYZ((float) Math.toRadians(13), (float) Math.toRadians(35), 0);

            if (drawProfilePokemonMethod != null) {
                int paramCount = drawProfilePokemonMethod.getParameterCount();
                // Party models use the same arguments as owned grid models, with the 1.0f values.
                Object[] args = buildModelRenderArgs(paramCount, speciesId, poseStack, rotation, state, partialTick);
                try {
                    drawProfilePokemonMethod.invoke(null, args);
                } finally {
                    poseStack.method_22909();
                }
            } else {
                // Method not available, show placeholder
                String initial = speciesName.length() > 0 ? speciesName.substring(0, 1).toUpperCase() : "?";
                // As in the grid renderer, the pop precedes the placeholder letter.
                poseStack.method_22909();
                g.method_25300(this.field_22793, initial, slotX + SLOT_SIZE/2, slotY + SLOT_SIZE/2 - 4, TEXT_PRIMARY);
            }
        } catch (Exception e) {
            // Fallback to placeholder
            String initial = speciesName.length() > 0 ? speciesName.substring(0, 1).toUpperCase() : "?";
            g.method_25300(this.field_22793, initial, slotX + SLOT_SIZE/2, slotY + SLOT_SIZE/2 - 4, TEXT_PRIMARY);
        }
    }

    /**
     * Draws a pretty slot background with borders.
     */
    private void drawSlotBackground(class_332 g, int x, int y, int color, boolean selected, boolean hovered) {
        // Outer glow for selected
        if (selected) {
            // The glow extends 2 px past the slot in a partly transparent color; the border and
            // fill drawn next cover all but its outer 1 px ring.
            g.method_25294(x - 2, y - 2, x + SLOT_SIZE + 2, y + SLOT_SIZE + 2, 0x643C64B4);
        }
        
        // Border
        int borderColor = selected ? ACCENT_COLOR : (hovered ? BORDER_HIGHLIGHT : BORDER_COLOR);
        // The border is drawn as a full rectangle 1 px larger than the slot, and the fill covers
        // its middle.
        g.method_25294(x - 1, y - 1, x + SLOT_SIZE + 1, y + SLOT_SIZE + 1, borderColor);
        
        // Background
        int bgColor = hovered ? lighten(color, 25) : color;
        // Selection overrides both the given color and the hover lightening.
        if (selected) {
            bgColor = COLOR_SLOT_SELECTED;
        }
        g.method_25294(x, y, x + SLOT_SIZE, y + SLOT_SIZE, bgColor);
        
        // Inner highlight (top and left)
        g.method_25294(x, y, x + SLOT_SIZE - 1, y + 1, lighten(bgColor, 30));
        // Top and left edges lighter, bottom and right darker, for a slight bevel on every slot.
        g.method_25294(x, y, x + 1, y + SLOT_SIZE - 1, lighten(bgColor, 25));
        
        // Inner shadow (bottom and right)
        g.method_25294(x + 1, y + SLOT_SIZE - 1, x + SLOT_SIZE, y + SLOT_SIZE, darken(bgColor, 30));
        // The bottom-right pixels are darkened last, on top of the earlier edges.
        g.method_25294(x + SLOT_SIZE - 1, y + 1, x + SLOT_SIZE, y + SLOT_SIZE, darken(bgColor, 25));
        
        // Corner accents for hover
        if (hovered || selected) {
            // Short corner marks in the accent or highlight color frame hovered and selected
            // slots.
            int accentColor = selected ? ACCENT_COLOR : BORDER_HIGHLIGHT;
            // Top-left corner
            g.method_25294(x - 1, y - 1, x + 3, y, accentColor);
            g.method_25294(x - 1, y - 1, x, y + 3, accentColor);
            // Top-right corner
            g.method_25294(x + SLOT_SIZE - 2, y - 1, x + SLOT_SIZE + 1, y, accentColor);
            g.method_25294(x + SLOT_SIZE, y - 1, x + SLOT_SIZE + 1, y + 3, accentColor);
            // Bottom-left corner
            g.method_25294(x - 1, y + SLOT_SIZE, x + 3, y + SLOT_SIZE + 1, accentColor);
            g.method_25294(x - 1, y + SLOT_SIZE - 2, x, y + SLOT_SIZE + 1, accentColor);
            // Bottom-right corner
            g.method_25294(x + SLOT_SIZE - 2, y + SLOT_SIZE, x + SLOT_SIZE + 1, y + SLOT_SIZE + 1, accentColor);
            g.method_25294(x + SLOT_SIZE, y + SLOT_SIZE - 2, x + SLOT_SIZE + 1, y + SLOT_SIZE + 1, accentColor);
        }
    }

    /**
     * Draws a 75 by 210 panel with the selected snapshot's name, species, level and origin, or a
     * prompt when nothing is selected.
     */
    private void renderInfoPanel(class_332 g, int x, int y) {
        // Panel background
        int panelWidth = 75;
        int panelHeight = 210;
        drawPanel(g, x, y, panelWidth, panelHeight, COLOR_BG_PANEL);

        if (selectedSnapshot != null) {
            int textY = y + 8;
            int lineHeight = 12;

            // Name
            String name = selectedSnapshot.getDisplayName();
            if (selectedSnapshot.isShiny()) {
                name = "\u00a7e\u2605 \u00a7r" + name;
            }
            g.method_51433(this.field_22793, name, x + 6, textY, COLOR_TEXT, false);
            textY += lineHeight;

            // Species (if nickname)
            if (selectedSnapshot.nickname() != null) {
                // The species line appears only when a nickname exists, since otherwise the name
                // already shows the species.
                g.method_51433(this.field_22793, "\u00a77" + selectedSnapshot.speciesName(), x + 6, textY, COLOR_TEXT_DIM, false);
                textY += lineHeight;
            }

            // Level
            String lvlPrefix = class_2561.method_43471("gui.cobblemon_home.level_prefix").getString();
            g.method_51433(this.field_22793, lvlPrefix + " " + selectedSnapshot.level(), x + 6, textY, COLOR_TEXT, false);
            textY += lineHeight + 4;

            // Origin
            g.method_51433(this.field_22793, "\u00a77Origin:", x + 6, textY, COLOR_TEXT_DIM, false);
            textY += 10;
            String worldName = selectedSnapshot.originWorldName();
            // World names past 12 characters are cut to 12 plus "...".
            if (worldName.length() > 12) {
                worldName = worldName.substring(0, 12) + "...";
            }
            g.method_51433(this.field_22793, "\u00a7f" + worldName, x + 6, textY, COLOR_TEXT, false);
        } else {
            // The prompt is drawn around the panel's vertical middle.
            g.method_51433(this.field_22793, "\u00a77Select a", x + 6, y + panelHeight / 2 - 10, COLOR_TEXT_DIM, false);
            g.method_51433(this.field_22793, "\u00a77Pok\u00e9mon", x + 6, y + panelHeight / 2 + 2, COLOR_TEXT_DIM, false);
        }
    }

    private void renderTooltip(class_332 g, int mouseX, int mouseY) {
        // Returns early when nothing is hovered; renderFancyTooltip also reads hoveredSnapshot, so
        // this guard covers it.
        if (hoveredSnapshot == null) return;

        String name = hoveredSnapshot.getDisplayName();
        String genderSymbol = switch (hoveredSnapshot.gender()) {
            case "MALE" -> " \u00a7b\u2642";
            case "FEMALE" -> " \u00a7d\u2640";
            default -> "";
        };

        List<String> lines = new ArrayList<>();
        // The first line carries the name, a shiny star and the gender symbol.
        lines.add((hoveredSnapshot.isShiny() ? "\u00a7e\u2605 \u00a7f" : "\u00a7f") + name + genderSymbol);
        lines.add("\u00a77" + class_2561.method_43471("gui.cobblemon_home.tooltip.level").getString() + " \u00a7f" + hoveredSnapshot.level());

        // Item tenu
        String heldItem = hoveredSnapshot.heldItem();
        // Held item lines appear only for a non-empty item id.
        if (heldItem != null && !heldItem.isEmpty()) {
            String translatedItem = translateItemName(heldItem);
            lines.add("\u00a7e" + class_2561.method_43471("gui.cobblemon_home.tooltip.held_item").getString() + ": \u00a7f" + translatedItem);
        }

        lines.add("");

        // Nature & Ability
        String nature = hoveredSnapshot.nature();
        String ability = hoveredSnapshot.ability();
        // "Unknown" and empty values skip the nature line, like the ability line below.
        if (nature != null && !nature.equals("Unknown") && !nature.isEmpty()) {
            // Translate nature
            String natureTranslationKey = "cobblemon.nature." + nature.toLowerCase();
            // Nature and ability names are looked up under cobblemon.* keys built from the
            // lowercased value.
            String translatedNature = class_2561.method_43471(natureTranslationKey).getString();
            // A result equal to the key is treated as untranslated, and the raw value is
            // capitalized instead.
            if (translatedNature.equals(natureTranslationKey)) {
                translatedNature = capitalize(nature); // Fallback
            }
            lines.add("\u00a79" + class_2561.method_43471("gui.cobblemon_home.tooltip.nature").getString() + ": \u00a7f" + translatedNature);
        }
        if (ability != null && !ability.equals("Unknown") && !ability.isEmpty()) {
            // Translate ability
            String abilityTranslationKey = "cobblemon.ability." + ability.toLowerCase();
            String translatedAbility = class_2561.method_43471(abilityTranslationKey).getString();
            if (translatedAbility.equals(abilityTranslationKey)) {
                translatedAbility = capitalize(ability); // Fallback
            }
            lines.add("\u00a7d" + class_2561.method_43471("gui.cobblemon_home.tooltip.ability").getString() + ": \u00a7f" + translatedAbility);
        }

        // IVs
        int totalIvs = hoveredSnapshot.getTotalIvs();
        // A total of 0 hides the IV block, so a Pokémon with all-zero IVs shows none.
        if (totalIvs > 0) {
            lines.add("");
            // The total is shown against 186, six stats times the 31 passed to colorStat for each.
            lines.add("\u00a76" + class_2561.method_43471("gui.cobblemon_home.tooltip.ivs").getString() + " \u00a77(" + totalIvs + "/186)");
            lines.add("\u00a77" + class_2561.method_43471("gui.cobblemon_home.tooltip.hp").getString() + ": " + colorStat(hoveredSnapshot.ivHp(), 31));
            lines.add("\u00a77" + class_2561.method_43471("gui.cobblemon_home.tooltip.atk").getString() + ": " + colorStat(hoveredSnapshot.ivAtk(), 31));
            lines.add("\u00a77" + class_2561.method_43471("gui.cobblemon_home.tooltip.def").getString() + ": " + colorStat(hoveredSnapshot.ivDef(), 31));
            lines.add("\u00a77" + class_2561.method_43471("gui.cobblemon_home.tooltip.spatk").getString() + ": " + colorStat(hoveredSnapshot.ivSpAtk(), 31));
            lines.add("\u00a77" + class_2561.method_43471("gui.cobblemon_home.tooltip.spdef").getString() + ": " + colorStat(hoveredSnapshot.ivSpDef(), 31));
            lines.add("\u00a77" + class_2561.method_43471("gui.cobblemon_home.tooltip.speed").getString() + ": " + colorStat(hoveredSnapshot.ivSpeed(), 31));
        }

        // EVs
        int totalEvs = hoveredSnapshot.getTotalEvs();
        // The EV block follows the same rule, hidden when every EV is 0.
        if (totalEvs > 0) {
            lines.add("");
            // Each EV is colored against 252 and the total is shown against 510.
            lines.add("\u00a7a" + class_2561.method_43471("gui.cobblemon_home.tooltip.evs").getString() + " \u00a77(" + totalEvs + "/510)");
            lines.add("\u00a77" + class_2561.method_43471("gui.cobblemon_home.tooltip.hp").getString() + ": " + colorStat(hoveredSnapshot.evHp(), 252));
            lines.add("\u00a77" + class_2561.method_43471("gui.cobblemon_home.tooltip.atk").getString() + ": " + colorStat(hoveredSnapshot.evAtk(), 252));
            lines.add("\u00a77" + class_2561.method_43471("gui.cobblemon_home.tooltip.def").getString() + ": " + colorStat(hoveredSnapshot.evDef(), 252));
            lines.add("\u00a77" + class_2561.method_43471("gui.cobblemon_home.tooltip.spatk").getString() + ": " + colorStat(hoveredSnapshot.evSpAtk(), 252));
            lines.add("\u00a77" + class_2561.method_43471("gui.cobblemon_home.tooltip.spdef").getString() + ": " + colorStat(hoveredSnapshot.evSpDef(), 252));
            lines.add("\u00a77" + class_2561.method_43471("gui.cobblemon_home.tooltip.speed").getString() + ": " + colorStat(hoveredSnapshot.evSpeed(), 252));
        }

        // Origin
        String origin = hoveredSnapshot.originWorldName();
        // Origin is shown only when present and non-empty.
        if (origin != null && !origin.isEmpty()) {
            lines.add("");
            lines.add("\u00a77" + class_2561.method_43471("gui.cobblemon_home.tooltip.origin").getString() + ": \u00a7f" + origin);
        }

        // Render fancy tooltip
        renderFancyTooltip(g, lines, mouseX + 12, mouseY - 12);
    }

    private String colorStat(int value, int max) {
        // max selects the scale: 31 uses IV thresholds, any other value uses the EV rules. An IV
        // of 28 is yellow, and an EV of 0 or less shows as a grey "0".
        if (max == 31) {
            // IVs
            if (value >= 31) return "\u00a7a" + value;  // Green - perfect
            if (value >= 25) return "\u00a7e" + value;  // Yellow - good
            if (value >= 15) return "\u00a7f" + value;  // White - average
            return "\u00a7c" + value;  // Red - low
        } else {
            // EVs
            if (value >= 252) return "\u00a7a" + value;  // Green - maxed
            // Any EV between 1 and 251 is white.
            if (value > 0) return "\u00a7f" + value;     // White - has some
            // Returns the literal zero, so a negative value would also show as 0.
            return "\u00a780";  // Gray - none
        }
    }

    private void renderFancyTooltip(class_332 g, List<String> lines, int x, int y) {
        // An empty list draws nothing and pushes no transform.
        if (lines.isEmpty()) return;

        g.method_51448().method_22903();
        // Depth 400 keeps the tooltip above the slot indicators drawn at 100.
        g.method_51448().method_46416(0.0F, 0.0F, 400.0F);

        // Calculate dimensions
        int maxWidth = 0;
        for (String line : lines) {
            int lineWidth = this.field_22793.method_1727(line.replaceAll("\u00a7.", ""));
            if (lineWidth > maxWidth) maxWidth = lineWidth;
        }

        int padding = 6;
        int lineHeight = 11;
        int tooltipWidth = maxWidth + padding * 2;
        // Same sizing as the missing tooltip: lines * 11 + 12 - 2.
        int tooltipHeight = lines.size() * lineHeight + padding * 2 - 2;

        // Keep on screen
        if (x + tooltipWidth > this.field_22789) {
            // Right and bottom clamps come first, then left and top, so a box larger than the
            // screen sticks to the top-left corner.
            x = this.field_22789 - tooltipWidth - 4;
        }
        if (y + tooltipHeight > this.field_22790) {
            y = this.field_22790 - tooltipHeight - 4;
        }
        if (x < 4) x = 4;
        if (y < 4) y = 4;

        // Background (very dark, semi-transparent)
        int bgColor = 0xE8101020;
        // Border gradient
        int borderTop = 0xFF5090FF;
        int borderBottom = 0xFF3060C0;
        int borderSide = 0xFF404080;

        // Special colors for shiny/favorite
        boolean isFavorite = FavoritesManager.isFavorite(hoveredSnapshot.pokemonUuid());
        // A favorite gets red borders even when shiny; gold is used only for non-favorite shinies.
        if (isFavorite) {
            borderTop = 0xFFFF5555; // Red for favorite
            borderBottom = 0xFFCC3333;
        } else if (hoveredSnapshot.isShiny()) {
            borderTop = 0xFFFFD700; // Gold for shiny
            borderBottom = 0xFFFF8C00;
        }

        // The background is drawn before the borders, which sit 1 px outside it.
        g.method_25294(x, y, x + tooltipWidth, y + tooltipHeight, bgColor);

        // Borders
        g.method_25294(x - 1, y - 1, x + tooltipWidth + 1, y, borderTop);
        g.method_25294(x - 1, y + tooltipHeight, x + tooltipWidth + 1, y + tooltipHeight + 1, borderBottom);
        g.method_25294(x - 1, y, x, y + tooltipHeight, borderSide);
        g.method_25294(x + tooltipWidth, y, x + tooltipWidth + 1, y + tooltipHeight, borderSide);

        // Corner accents
        g.method_25294(x - 1, y - 1, x + 2, y + 2, borderTop);
        // The corner squares overlap the border ends and reuse the top or bottom color.
        g.method_25294(x + tooltipWidth - 1, y - 1, x + tooltipWidth + 1, y + 2, borderTop);
        g.method_25294(x - 1, y + tooltipHeight - 1, x + 2, y + tooltipHeight + 1, borderBottom);
        g.method_25294(x + tooltipWidth - 1, y + tooltipHeight - 1, x + tooltipWidth + 1, y + tooltipHeight + 1, borderBottom);

        // Inner highlight
        g.method_25294(x, y, x + tooltipWidth, y + 1, 0x30FFFFFF);

        // Text
        int textY = y + padding;
        for (String line : lines) {
            // Blank lines still advance textY, which is how the empty entries become spacers.
            if (!line.isEmpty()) {
                g.method_51433(this.field_22793, line, x + padding, textY, 0xFFFFFF, false);
            }
            textY += lineHeight;
        }

        g.method_51448().method_22909();
    }

    /**
     * Turns "some_name" into "Some Name".
     */
    private String capitalize(String str) {
        // Null and empty strings come back unchanged.
        if (str == null || str.isEmpty()) {
            return str;
        }
        // Underscores become spaces and each word is title-cased, so "SOLAR_POWER" becomes "Solar
        // Power".
        String[] words = str.replace("_", " ").split(" ");
        StringBuilder result = new StringBuilder();
        for (String word : words) {
            // Empty words from repeated separators are skipped, so no double spaces appear.
            if (word.isEmpty()) continue;
            if (result.length() > 0) {
                result.append(" ");
            }
            result.append(word.substring(0, 1).toUpperCase()).append(word.substring(1).toLowerCase());
        }
        return result.toString();
    }

    /**
     * Formats a biome or dimension id ("dark_forest") as a readable name ("Dark Forest").
     */
    private String formatBiomeName(String name) {
        // No null check, unlike capitalize; "the_end" becomes "The End".
        String[] words = name.split("_");
        StringBuilder result = new StringBuilder();
        for (String word : words) {
            if (word.isEmpty()) continue;
            if (result.length() > 0) {
                result.append(" ");
            }
            // The first letter is uppercased; the rest is lowercased only when the word has more
            // than one character.
            result.append(Character.toUpperCase(word.charAt(0)));
            if (word.length() > 1) {
                result.append(word.substring(1).toLowerCase());
            }
        }
        return result.toString();
    }

    /**
     * Returns the localized name of an item id, or a formatted fallback from its path.
     */
    private String translateItemName(String registryName) {
        // An empty or null id gives an empty name rather than a formatted one.
        if (registryName == null || registryName.isEmpty()) {
            return "";
        }
        try {
            // Any parse or lookup exception falls through to the formatted fallback.
            class_2960 itemId = class_2960.method_60654(registryName);
            class_1792 item = (class_1792) class_7923.field_41178.method_10223(itemId);
            // A lookup result of class_1802.field_8162 is treated like no item, so the id is
            // formatted instead.
            if (item != null && item != class_1802.field_8162) {
                return item.method_7854().method_7964().getString();
            }
        } catch (Exception e) {
            // Fall back to the formatted id
        }
        // Only the part after the first colon is formatted, so "cobblemon:leftovers" becomes
        // "Leftovers".
        String path = registryName.contains(":") ? registryName.split(":")[1] : registryName;
        return capitalize(path);
    }

    /**
     * Fills a rectangle with bgColor and then draws COLOR_BORDER with method_49601 over it.
     */
    private void drawPanel(class_332 g, int x, int y, int width, int height, int bgColor) {
        // Simple panel style
        g.method_25294(x, y, x + width, y + height, bgColor);
        g.method_49601(x, y, width, height, COLOR_BORDER);
    }

    /**
     * Adds amount to each color channel, capped at 255, and keeps alpha: 0xFF233250 lightened by
     * 15 gives 0xFF32415F.
     */
    private int lighten(int color, int amount) {
        int a = (color >> 24) & 0xFF;
        int r = Math.min(255, ((color >> 16) & 0xFF) + amount);
        int g = Math.min(255, ((color >> 8) & 0xFF) + amount);
        int b = Math.min(255, (color & 0xFF) + amount);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    /**
     * Subtracts from each channel, floored at 0, alpha kept: 0xFF3C5582 darkened by 20 gives
     * 0xFF28416E.
     */
    private int darken(int color, int amount) {
        int a = (color >> 24) & 0xFF;
        int r = Math.max(0, ((color >> 16) & 0xFF) - amount);
        int g = Math.max(0, ((color >> 8) & 0xFF) - amount);
        int b = Math.max(0, (color & 0xFF) - amount);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    /**
     * Handles clicks in priority order: the confirmation dialog, the search box, the toolbar and
     * action buttons, party slots, grid slots, then favorites on right click. The first match
     * returns true, so one click never triggers two actions.
     */
    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Handle confirmation dialog first (highest priority)
        if (showDepositPCConfirmation && button == 0) {
            // Only the confirm button actually sends the deposit-all-to-PC request.
            if (confirmBtnHovered) {
                playClickSound();
                showDepositPCConfirmation = false;
                RequestDepositAllPCPacket.send();
                return true;
            }
            if (cancelBtnHovered) {
                playClickSound();
                showDepositPCConfirmation = false;
                return true;
            }
            // Click outside dialog closes it
            int dialogWidth = 220;
            // Same 220 by 90 geometry as renderDepositPCConfirmationDialog; a mismatch would close
            // the dialog on clicks inside it.
            int dialogHeight = 90;
            int dialogX = (this.field_22789 - dialogWidth) / 2;
            int dialogY = (this.field_22790 - dialogHeight) / 2;
            // Edges count as inside because the comparisons are strict.
            if (mouseX < dialogX || mouseX > dialogX + dialogWidth || mouseY < dialogY || mouseY > dialogY + dialogHeight) {
                playClickSound();
                showDepositPCConfirmation = false;
                return true;
            }
            // Any other click while the dialog is open is swallowed, so nothing behind it reacts.
            return true; // Consume clicks when dialog is shown
        }

        // Let search box handle its own clicks
        if (searchBox != null) {
            // The search box gets the click before the buttons, so it can take focus from a click
            // on itself.
            boolean searchClicked = searchBox.method_25402(mouseX, mouseY, button);
            if (searchClicked) {
                // Focus the search box
                this.method_25395(searchBox);
                // Returning here keeps the same click from also reaching a button or slot.
                return true;
            }
        }

        // Custom button clicks
        if (button == 0) {
            // Each filter toggle refilters at once, which returns to page 0.
            if (shinyBtnHovered) {
                playClickSound();
                showOnlyShiny = !showOnlyShiny;
                applyFilters();
                return true;
            }
            if (favBtnHovered) {
                playClickSound();
                showOnlyFavorites = !showOnlyFavorites;
                applyFilters();
                return true;
            }
            if (sortBtnHovered) {
                playClickSound();
                if (showMissing) {
                    // The missing view cycles six modes, 0 to 5, matching sortMissingSpecies.
                    missingSortMode = (missingSortMode + 1) % 6;
                } else {
                    // The owned view cycles five modes, 0 to 4, matching getComparator.
                    sortMode = (sortMode + 1) % 5;
                }
                // Refilters so the new order appears at once, starting from page 0.
                applyFilters();
                return true;
            }
            // Switching views refilters, which fills one list and empties the other.
            if (missingBtnHovered) {
                playClickSound();
                showMissing = !showMissing;
                applyFilters();
                return true;
            }
            // Clicking the active pack again returns to pack 0; clicking the other pack switches
            // to it.
            if (sprite3DBtnHovered) {
                playClickSound();
                int current = ModConfig.get().getSpritePack();
                // Toggle: if already 1, go to 0 (default); otherwise set to 1
                ModConfig.get().setSpritePack(current == 1 ? 0 : 1);
                // Disable 3D models when selecting a sprite pack
                if (ModConfig.get().getUse3DModels()) {
                    // Picking a pack turns models off so the chosen 2D sprites actually show.
                    ModConfig.get().setUse3DModels(false);
                }
                // The change is saved and takes effect next frame; no refilter is needed because
                // rendering reads ModConfig directly.
                ModConfig.save();
                return true;
            }
            if (spritePixelBtnHovered) {
                playClickSound();
                int current = ModConfig.get().getSpritePack();
                // Toggle: if already 2, go to 0 (default); otherwise set to 2 (E19)
                ModConfig.get().setSpritePack(current == 2 ? 0 : 2);
                // Disable 3D models when selecting a sprite pack
                if (ModConfig.get().getUse3DModels()) {
                    ModConfig.get().setUse3DModels(false);
                }
                ModConfig.save();
                return true;
            }
            // Model toggling flips the 3D setting and resets the pack to 0 when models come on.
            if (modelToggleBtnHovered) {
                playClickSound();
                // Toggle 3D models on/off
                ModConfig.get().setUse3DModels(!ModConfig.get().getUse3DModels());
                // Set sprite pack to 0 (default) when enabling 3D models
                if (ModConfig.get().getUse3DModels() && ModConfig.get().getSpritePack() != 0) {
                    // The pack goes back to 0 only while models are on and a pack other than 0 was
                    // set.
                    ModConfig.get().setSpritePack(0);
                }
                ModConfig.save();
                return true;
            }
            if (prevBtnHovered) {
                playClickSound();
                prevPage();
                return true;
            }
            if (nextBtnHovered) {
                playClickSound();
                nextPage();
                return true;
            }
            // Close and ESC both go through method_25419.
            if (closeBtnHovered) {
                playClickSound();
                method_25419();
                return true;
            }

            // Select mode and Transfer buttons - check if enabled
            boolean isSingleplayer = class_310.method_1551().method_47392();
            // Same rule as in method_25394: disabled in singleplayer or when the config blocks
            // cross-world transfers.
            boolean buttonsEnabled = ModConfig.isAllowCrossWorldTransfers() && !isSingleplayer;

            // The hover flag is true over a disabled button too, so buttonsEnabled is checked
            // again here.
            if (selectBtnHovered && buttonsEnabled) {
                playClickSound();
                selectionMode = !selectionMode;
                // Leaving selection mode discards the picks, so nothing selected stays hidden
                // behind normal mode.
                if (!selectionMode) {
                    selectedPokemonUuids.clear();
                }
                return true;
            }
            // Ignored until at least one Pokémon is picked.
            if (transferBtnHovered && buttonsEnabled && !selectedPokemonUuids.isEmpty()) {
                playClickSound();
                // Send transfer request to server
                ClientPacketHandler.sendToServer(new RequestTransferToLocalPacket(new ArrayList<>(selectedPokemonUuids)));
                // The packet gets its own ArrayList copy, so clearing the set afterwards does not
                // empty the request.
                selectedPokemonUuids.clear();
                selectionMode = false;
                return true;
            }

            // Deposit All buttons
            if (depositAllBtnHovered && !partyPokemon.isEmpty()) {
                playClickSound();
                // The hover flag is true even while this button is drawn disabled, so the
                // empty-party check repeats its enabled rule.
                RequestManualDepositPacket.send();
                return true;
            }
            if (depositAllPCBtnHovered) {
                playClickSound();
                // Only opens the confirmation; the request is sent from the dialog's confirm
                // button.
                showDepositPCConfirmation = true;
                return true;
            }
        }

        // Left-click on party slot to deposit
        if (button == 0 && hoveredPartyPokemon != null) {
            playClickSound();
            // The deposit request carries the party slot index rather than a UUID.
            ClientPacketHandler.sendToServer(new RequestDepositPacket(hoveredPartyPokemon.slotIndex()));
            return true;
        }

        // Left-click to withdraw or toggle selection
        if (button == 0 && hoveredSnapshot != null) {
            // Grid clicks are checked after party clicks, so the party panel takes the click when
            // both hover values are set.
            playClickSound();
            // In selection mode a click only toggles the pick; nothing is sent until transfer.
            if (selectionMode) {
                // Toggle selection for batch transfer
                UUID uuid = hoveredSnapshot.pokemonUuid();
                // Toggling by UUID means the pick survives refiltering and page changes.
                if (selectedPokemonUuids.contains(uuid)) {
                    selectedPokemonUuids.remove(uuid);
                } else {
                    selectedPokemonUuids.add(uuid);
                }
                return true;
            } else {
                // Normal mode: withdraw to party
                ClientPacketHandler.sendToServer(new RequestWithdrawPacket(hoveredSnapshot.pokemonUuid()));
                // Records the withdrawn snapshot so its slot shows the selected glow until a
                // refilter or page change.
                selectedSnapshot = hoveredSnapshot;
                return true;
            }
        }

        // Right-click to toggle favorite
        if (button == 1 && hoveredSnapshot != null) {
            playClickSound();
            // Right click works in both modes; refiltering re-sorts so the new favorite moves to
            // the top.
            FavoritesManager.toggleFavorite(hoveredSnapshot.pokemonUuid());
            applyFilters(); // Re-sort to put favorites on top
            return true;
        }

        // Unhandled clicks go to the parent, which gets the chance to handle them.
        return super.method_25402(mouseX, mouseY, button);
    }


    @Override
    public boolean method_25401(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Scrolling up goes back a page and scrolling down goes forward; the page methods keep the
        // index in range.
        if (scrollY > 0) {
            prevPage();
        } else if (scrollY < 0) {
            nextPage();
        }
        // Scroll events are always consumed, even on the first or last page.
        return true;
    }

    private void prevPage() {
        // Does nothing on page 0, so the selection is kept there.
        if (currentPage > 0) {
            currentPage--;
            selectedSnapshot = null;
        }
    }

    private void nextPage() {
        int total = showMissing ? missingSpecies.size() : filteredSnapshots.size();
        // Same page count formula as method_25394; stepping stops at the last page.
        int maxPages = Math.max(1, (total + COLS * ROWS - 1) / (COLS * ROWS));
        if (currentPage < maxPages - 1) {
            currentPage++;
            selectedSnapshot = null;
        }
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    @Override
    public void method_25420(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        // Empty - we do our own background in render
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // ESC is checked before the search box, so it closes the screen even while typing.
        if (keyCode == 256) { // ESC
            method_25419();
            return true;
        }

        // Pass to search box if focused
        if (searchBox != null && searchBox.method_25370()) {
            // A focused search box gets every other key and its result is returned, so the parent
            // never sees those keys.
            return searchBox.method_25404(keyCode, scanCode, modifiers);
        }

        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        // Pass to search box if focused
        if (searchBox != null && searchBox.method_25370()) {
            // Typed characters go to the search box only while it has focus.
            return searchBox.method_25400(chr, modifiers);
        }
        return super.method_25400(chr, modifiers);
    }

    // ========== Party Panel Rendering ==========

    private void renderPartySlots(class_332 g, int x, int y, int mouseX, int mouseY, float partialTick) {
        // Panel background with fancy styling - tall enough for 6 slots and the deposit buttons
        int panelWidth = 72 + 4;
        // 188 px holds the title, three rows of 36 px slots and the two deposit buttons.
        int panelHeight = 188;
        // The panel starts 4 px above and left of x and y so the slots have a margin.
        drawPartySectionPanel(g, x - 4, y - 4, panelWidth, panelHeight);

        // Accent bar on left
        g.method_25294(x, y + 2, x + 2, y + 10, ACCENT_SECONDARY);

        // Title
        g.method_51433(this.field_22793, class_2561.method_43471("gui.cobblemon_home.your_party").getString(), x + 6, y + 2, TEXT_PRIMARY, false);

        // y is shifted past the title, so all slot and button positions below use this moved y.
        y += 18; // Offset after title
        // Cleared each frame and set only over an occupied slot.
        hoveredPartyPokemon = null;

        // Render 6 party slots in 2 columns x 3 rows
        for (int i = 0; i < 6; i++) {
            // Slot 5 lands at column 1, row 2, that is x + 36 and y + 72.
            int col = i % 2;
            int row = i / 2;
            int btnX = x + col * 36; // 32px slot + 4px gap
            int btnY = y + row * 36;

            boolean btnHovered = mouseX >= btnX && mouseX < btnX + SLOT_SIZE &&
                mouseY >= btnY && mouseY < btnY + SLOT_SIZE;

            // Find Pokémon in this slot index
            PartyPokemonData pokemon = null;
            // A linear search by slotIndex: an entry whose index is outside 0 to 5 is never drawn,
            // and for a repeated index the first entry wins.
            for (PartyPokemonData p : partyPokemon) {
                if (p.slotIndex() == i) {
                    pokemon = p;
                    break;
                }
            }

            // Slot background using drawSlotBackground for fancy effect
            int slotColor = pokemon != null ? COLOR_SLOT_AVAILABLE : COLOR_SLOT_EMPTY;
            // Party slots never use the selected glow.
            boolean selected = false; // No selection in party panel
            // Empty party slots neither highlight nor register hover, so clicks on them do
            // nothing.
            if (btnHovered && pokemon != null) {
                hoveredPartyPokemon = pokemon;
            }
            drawSlotBackground(g, btnX, btnY, slotColor, selected, btnHovered && pokemon != null);

            if (pokemon != null) {
                // Try to load sprite
                String speciesName = pokemon.speciesName().toLowerCase().replaceAll("[^a-z0-9]", "");

                // The party panel follows the same model or sprite switch as the grid.
                if (use3DModels()) {
                    // 3D Model rendering for party Pokemon
                    render3DPokemonModelParty(g, btnX, btnY, speciesName, pokemon.isShiny(), partialTick);
                } else {
                    // 2D Sprite rendering
                    renderPartyPokemonSprite(g, btnX, btnY, pokemon, speciesName);
                }

                // Status indicators
                g.method_51448().method_22903();
                // Indicators are pushed to depth 100 over the sprite or model, closed by the pop
                // at the end of this branch.
                g.method_51448().method_46416(0.0F, 0.0F, 100.0F);

                // Shiny indicator
                if (pokemon.isShiny()) {
                    // Only the star is shown here; the party panel has no favorite or selection
                    // marks.
                    g.method_51433(this.field_22793, "\u00a7e\u2605", btnX + 2, btnY + 2, 0xFFFFFFFF, true);
                }

                // Gender indicator (bottom left)
                String genderSymbol = switch (pokemon.gender()) {
                    case "MALE" -> "\u00a7b\u2642";
                    case "FEMALE" -> "\u00a7d\u2640";
                    default -> "";
                };
                if (!genderSymbol.isEmpty()) {
                    g.method_51448().method_22903();
                    float genderScale = 0.75f;
                    g.method_51448().method_22905(genderScale, genderScale, 1.0f);
                    int genderX = (int)((btnX + 3) / genderScale);
                    int genderY = (int)((btnY + SLOT_SIZE - 6) / genderScale);
                    g.method_51433(this.field_22793, genderSymbol, genderX, genderY, 0xFFFFFFFF, true);
                    g.method_51448().method_22909();
                }

                // Level with scaled background (like main grid)
                String lvlPrefix = class_2561.method_43471("gui.cobblemon_home.level_prefix").getString();
                String levelText = lvlPrefix + pokemon.level();
                float levelScale = 0.7f;
                // Level text uses the same 0.7 scale and 1 px padded background as the grid slots.
                int levelTextWidth = (int)(this.field_22793.method_1727(levelText) * levelScale);
                int levelTextHeight = (int)(9 * levelScale);

                // Background behind the text
                int levelPadding = 1;
                int levelBgWidth = levelTextWidth + levelPadding * 2;
                int levelBgHeight = levelTextHeight + levelPadding * 2;
                g.method_25294(btnX + SLOT_SIZE - levelBgWidth, btnY + SLOT_SIZE - levelBgHeight,
                       btnX + SLOT_SIZE, btnY + SLOT_SIZE, 0xAA000000);

                // Render scaled text
                g.method_51448().method_22903();
                g.method_51448().method_22905(levelScale, levelScale, 1.0f);
                // Converted into scaled coordinates so the text starts 1 px inside its background.
                int scaledLevelX = (int)((btnX + SLOT_SIZE - levelBgWidth + levelPadding) / levelScale);
                int scaledLevelY = (int)((btnY + SLOT_SIZE - levelBgHeight + levelPadding) / levelScale);
                g.method_51433(this.field_22793, levelText, scaledLevelX, scaledLevelY, COLOR_TEXT, false);
                g.method_51448().method_22909();

                // Closes the depth push for this slot's indicators.
                g.method_51448().method_22909();
            } else {
                // Empty slot indicator - draw slot number as small text
                g.method_51433(this.field_22793, "\u00a78" + (i + 1), btnX + 12, btnY + 12, TEXT_DIM, false);
            }
        }

        // Deposit All buttons below party slots
        int depositAllBtnY = y + 3 * 36 + 4; // Below 6 slots (3 rows * 36px)
        // The first button sits 3 * 36 + 4 = 112 px below the moved y, which is 130 px below the
        // panel's y; the second is 20 px lower.
        int depositBtnWidth = 68;
        int depositBtnHeight = 16;
        // An empty party disables the first deposit button.
        boolean hasPartyPokemon = !partyPokemon.isEmpty();

        // Deposit All (to PC box)
        depositAllBtnHovered = drawCustomButton(g, x, depositAllBtnY, depositBtnWidth, depositBtnHeight,
            class_2561.method_43471("gui.cobblemon_home.deposit_all").getString(),
            mouseX, mouseY, hasPartyPokemon, false);

        // Deposit All PC (auto-send to PC)
        int depositAllPCBtnY = depositAllBtnY + depositBtnHeight + 4;
        // The PC deposit button is always enabled; its click only opens the confirmation dialog.
        depositAllPCBtnHovered = drawCustomButton(g, x, depositAllPCBtnY, depositBtnWidth, depositBtnHeight,
            class_2561.method_43471("gui.cobblemon_home.deposit_all_pc").getString(),
            mouseX, mouseY, true, false);
    }

}
