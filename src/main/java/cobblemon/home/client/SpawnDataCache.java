/*
 * Reads Cobblemon's world spawn pool once and builds a per-species summary of spawn biomes,
 * dimensions, position types, bucket and level range, then turns it into translated display
 * strings. Loading walks every Pokémon spawn detail and merges it into one SpawnInfo per
 * normalized species name, reading private SpawnDetail fields through reflection and the level
 * range through a public getter. Biome identifiers and tags map to translation-key suffixes
 * through two lookup tables; anything unmatched is kept as an unknown. key and shown as a
 * title-cased raw name. Every lookup loads the pool on first use and normalizes the queried name
 * the same way as loading does. clearCache and reload reset the shared flag and map so the pool is
 * read again.
 */
package cobblemon.home.client;

import com.cobblemon.mod.common.api.spawning.CobblemonSpawnPools;
import com.cobblemon.mod.common.api.spawning.detail.PokemonSpawnDetail;
import com.cobblemon.mod.common.api.spawning.detail.SpawnDetail;
import com.cobblemon.mod.common.api.spawning.detail.SpawnPool;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.ranges.IntRange;

import net.minecraft.class_2561;
import net.minecraft.class_2960;

/**
 * Cache for Pokemon spawn data (biomes, spawn types, rarity).
 * Loads directly from Cobblemon's spawn pool.
 */
public class SpawnDataCache {

    /**
     * Keyed by species name lower-cased with spaces and hyphens removed, e.g. Ho-Oh becomes hooh;
     * each value merges every Pokémon spawn detail for that species.
     */
    private static final Map<String, SpawnInfo> SPAWN_CACHE = new ConcurrentHashMap<>();
    /**
     * Set true only after a load ends without an exception, so after a failed load the next
     * getSpawnInfo call tries again.
     */
    private static boolean initialized = false;
    /**
     * A higher index means a commoner bucket; a name missing from the list gets index -1, so it
     * never wins the comparison in processPokemonSpawnDetail.
     */
    private static final List<String> BUCKETS_RAREST_FIRST = List.of("ultra-rare", "rare", "uncommon", "common");

    // Translation keys for biomes
    private static final Map<String, String> BIOME_TAG_KEYS = new LinkedHashMap<>();
    /**
     * Both tables map a name to the suffix of a gui.cobblemon_home.biome translation key;
     * getBiomeKey checks biome IDs before tags, and the tag table's insertion order decides which
     * substring pattern matches first.
     */
    private static final Map<String, String> BIOME_ID_KEYS = new LinkedHashMap<>();

    static {
        // Map biome tags to translation keys
        BIOME_TAG_KEYS.put("is_forest", "forest");
        BIOME_TAG_KEYS.put("is_taiga", "taiga");
        BIOME_TAG_KEYS.put("is_jungle", "jungle");
        BIOME_TAG_KEYS.put("is_plains", "plains");
        BIOME_TAG_KEYS.put("is_grassland", "grassland");
        BIOME_TAG_KEYS.put("is_savanna", "savanna");
        BIOME_TAG_KEYS.put("is_mountain", "mountain");
        BIOME_TAG_KEYS.put("is_peak", "peak");
        BIOME_TAG_KEYS.put("is_hills", "hills");
        BIOME_TAG_KEYS.put("is_desert", "desert");
        BIOME_TAG_KEYS.put("is_badlands", "badlands");
        BIOME_TAG_KEYS.put("is_sandy", "sandy");
        BIOME_TAG_KEYS.put("is_arid", "arid");
        BIOME_TAG_KEYS.put("is_snowy", "snowy");
        BIOME_TAG_KEYS.put("is_freezing", "freezing");
        BIOME_TAG_KEYS.put("is_glacial", "glacial");
        BIOME_TAG_KEYS.put("is_tundra", "tundra");
        BIOME_TAG_KEYS.put("is_cold", "cold");
        BIOME_TAG_KEYS.put("is_ocean", "ocean");
        BIOME_TAG_KEYS.put("is_deep_ocean", "deep_ocean");
        BIOME_TAG_KEYS.put("is_coast", "coast");
        BIOME_TAG_KEYS.put("is_beach", "beach");
        BIOME_TAG_KEYS.put("is_river", "river");
        BIOME_TAG_KEYS.put("is_freshwater", "freshwater");
        BIOME_TAG_KEYS.put("is_thermal", "thermal");
        BIOME_TAG_KEYS.put("is_swamp", "swamp");
        BIOME_TAG_KEYS.put("is_mangrove", "mangrove");
        BIOME_TAG_KEYS.put("is_marsh", "marsh");
        BIOME_TAG_KEYS.put("is_cave", "cave");
        BIOME_TAG_KEYS.put("is_dripstone", "dripstone");
        BIOME_TAG_KEYS.put("is_lush", "lush");
        BIOME_TAG_KEYS.put("is_underground", "underground");
        BIOME_TAG_KEYS.put("is_nether", "nether");
        BIOME_TAG_KEYS.put("is_nether_forest", "nether_forest");
        BIOME_TAG_KEYS.put("is_nether_wasteland", "nether_wasteland");
        BIOME_TAG_KEYS.put("is_basalt", "basalt");
        BIOME_TAG_KEYS.put("is_soul_sand", "soul_sand");
        BIOME_TAG_KEYS.put("is_end", "end");
        BIOME_TAG_KEYS.put("is_end_highlands", "end_highlands");
        BIOME_TAG_KEYS.put("is_spooky", "spooky");
        BIOME_TAG_KEYS.put("is_magical", "magical");
        BIOME_TAG_KEYS.put("is_floral", "floral");
        BIOME_TAG_KEYS.put("is_mushroom", "mushroom");
        BIOME_TAG_KEYS.put("is_volcanic", "volcanic");
        BIOME_TAG_KEYS.put("is_tropical", "tropical");
        BIOME_TAG_KEYS.put("is_tropical_island", "tropical_island");
        BIOME_TAG_KEYS.put("is_cherry_blossom", "cherry_blossom");
        BIOME_TAG_KEYS.put("is_bamboo", "bamboo");
        BIOME_TAG_KEYS.put("is_sky", "sky");

        // Specific biome IDs
        BIOME_ID_KEYS.put("forest", "forest");
        BIOME_ID_KEYS.put("flower_forest", "flower_forest");
        BIOME_ID_KEYS.put("birch_forest", "birch_forest");
        BIOME_ID_KEYS.put("old_growth_birch_forest", "old_growth_birch_forest");
        BIOME_ID_KEYS.put("dark_forest", "dark_forest");
        BIOME_ID_KEYS.put("grove", "grove");
        BIOME_ID_KEYS.put("cherry_grove", "cherry_grove");
        BIOME_ID_KEYS.put("plains", "plains");
        BIOME_ID_KEYS.put("sunflower_plains", "sunflower_plains");
        BIOME_ID_KEYS.put("meadow", "meadow");
        BIOME_ID_KEYS.put("taiga", "taiga");
        BIOME_ID_KEYS.put("snowy_taiga", "snowy_taiga");
        BIOME_ID_KEYS.put("old_growth_pine_taiga", "old_growth_pine_taiga");
        BIOME_ID_KEYS.put("old_growth_spruce_taiga", "old_growth_spruce_taiga");
        BIOME_ID_KEYS.put("jungle", "jungle");
        BIOME_ID_KEYS.put("sparse_jungle", "sparse_jungle");
        BIOME_ID_KEYS.put("bamboo_jungle", "bamboo_jungle");
        BIOME_ID_KEYS.put("savanna", "savanna");
        BIOME_ID_KEYS.put("savanna_plateau", "savanna_plateau");
        BIOME_ID_KEYS.put("windswept_savanna", "windswept_savanna");
        BIOME_ID_KEYS.put("desert", "desert");
        BIOME_ID_KEYS.put("badlands", "badlands");
        BIOME_ID_KEYS.put("eroded_badlands", "eroded_badlands");
        BIOME_ID_KEYS.put("wooded_badlands", "wooded_badlands");
        BIOME_ID_KEYS.put("snowy_plains", "snowy_plains");
        BIOME_ID_KEYS.put("ice_spikes", "ice_spikes");
        BIOME_ID_KEYS.put("frozen_peaks", "frozen_peaks");
        BIOME_ID_KEYS.put("snowy_slopes", "snowy_slopes");
        BIOME_ID_KEYS.put("frozen_river", "frozen_river");
        BIOME_ID_KEYS.put("windswept_hills", "windswept_hills");
        BIOME_ID_KEYS.put("windswept_gravelly_hills", "windswept_gravelly_hills");
        BIOME_ID_KEYS.put("windswept_forest", "windswept_forest");
        BIOME_ID_KEYS.put("stony_peaks", "stony_peaks");
        BIOME_ID_KEYS.put("jagged_peaks", "jagged_peaks");
        BIOME_ID_KEYS.put("stony_shore", "stony_shore");
        BIOME_ID_KEYS.put("ocean", "ocean");
        BIOME_ID_KEYS.put("deep_ocean", "deep_ocean");
        BIOME_ID_KEYS.put("warm_ocean", "warm_ocean");
        BIOME_ID_KEYS.put("lukewarm_ocean", "lukewarm_ocean");
        BIOME_ID_KEYS.put("deep_lukewarm_ocean", "deep_lukewarm_ocean");
        BIOME_ID_KEYS.put("cold_ocean", "cold_ocean");
        BIOME_ID_KEYS.put("deep_cold_ocean", "deep_cold_ocean");
        BIOME_ID_KEYS.put("frozen_ocean", "frozen_ocean");
        BIOME_ID_KEYS.put("deep_frozen_ocean", "deep_frozen_ocean");
        BIOME_ID_KEYS.put("beach", "beach");
        BIOME_ID_KEYS.put("snowy_beach", "snowy_beach");
        BIOME_ID_KEYS.put("river", "river");
        BIOME_ID_KEYS.put("swamp", "swamp");
        BIOME_ID_KEYS.put("mangrove_swamp", "mangrove_swamp");
        BIOME_ID_KEYS.put("dripstone_caves", "dripstone_caves");
        BIOME_ID_KEYS.put("lush_caves", "lush_caves");
        BIOME_ID_KEYS.put("deep_dark", "deep_dark");
        BIOME_ID_KEYS.put("mushroom_fields", "mushroom_fields");
        BIOME_ID_KEYS.put("nether_wastes", "nether_wastes");
        BIOME_ID_KEYS.put("soul_sand_valley", "soul_sand_valley");
        BIOME_ID_KEYS.put("crimson_forest", "crimson_forest");
        BIOME_ID_KEYS.put("warped_forest", "warped_forest");
        BIOME_ID_KEYS.put("basalt_deltas", "basalt_deltas");
        BIOME_ID_KEYS.put("the_end", "the_end");
        BIOME_ID_KEYS.put("end_highlands", "end_highlands");
        BIOME_ID_KEYS.put("end_midlands", "end_midlands");
        BIOME_ID_KEYS.put("small_end_islands", "small_end_islands");
        BIOME_ID_KEYS.put("end_barrens", "end_barrens");
    }

    /**
     * Get translated biome name
     */
    private static String getTranslatedBiome(String biomeKey) {
        return class_2561.method_43471("gui.cobblemon_home.biome." + biomeKey).getString();
    }

    /**
     * Get translated spawn type name
     */
    private static String getTranslatedSpawnType(String type) {
        // Receives lower-cased type names, so the translation keys must be lower case.
        return class_2561.method_43471("gui.cobblemon_home.spawn_type." + type).getString();
    }

    /**
     * Get translated rarity name
     */
    private static String getTranslatedRarity(String rarity) {
        // Receives the bucket with hyphens turned into underscores, so the key for ultra-rare ends
        // in ultra_rare.
        return class_2561.method_43471("gui.cobblemon_home.rarity." + rarity).getString();
    }

    /**
     * The getters return the live insertion-ordered sets, so display text lists entries in the
     * order the details were read, and any change a caller makes alters the cached data.
     */
    public static class SpawnInfo {
        private final Set<String> biomeLocations = new LinkedHashSet<>();
        private final Set<String> spawnTypes = new LinkedHashSet<>();
        private final Set<String> dimensions = new LinkedHashSet<>();
        /**
         * Stays common when no detail for the species yields a bucket.
         */
        private String bucket = "common";
        /**
         * The start values are inverted so the first setLevelRange call replaces both: a range of
         * 5..20 gives min(100, 5) = 5 and max(1, 20) = 20. A species whose details give no range
         * keeps 100 and 1.
         */
        private int minLevel = 100;
        private int maxLevel = 1;

        public Set<String> getBiomeLocations() {
            return biomeLocations;
        }

        public Set<String> getSpawnTypes() {
            return spawnTypes;
        }

        public Set<String> getDimensions() {
            return dimensions;
        }

        public String getBucket() {
            return bucket;
        }

        public int getMinLevel() {
            return minLevel;
        }

        public int getMaxLevel() {
            return maxLevel;
        }

        public void addBiomeLocation(String location) {
            biomeLocations.add(location);
        }

        public void addSpawnType(String type) {
            spawnTypes.add(type);
        }

        public void addDimension(String dimension) {
            dimensions.add(dimension);
        }

        public void setBucket(String bucket) {
            this.bucket = bucket;
        }

        /**
         * Widens rather than replaces, so ranges 5..20 and 10..30 merge to 5..30.
         */
        public void setLevelRange(int min, int max) {
            this.minLevel = Math.min(this.minLevel, min);
            this.maxLevel = Math.max(this.maxLevel, max);
        }
    }

    /**
     * Initialize the cache from Cobblemon's spawn pool
     */
    public static void initialize() {
        // This guard is why reload and clearCache reset the flag before the pool can be read
        // again.
        if (initialized) {
            return;
        }

        try {
            // A retry after a failure does not empty the map: entries read before the exception
            // stay, and later details merge into them, with sets dropping duplicates and the level
            // range only widening.
            loadFromSpawnPool();
            initialized = true;
            System.out.println("[Cobblemon HOME] Loaded spawn data for " + SPAWN_CACHE.size() + " species from Cobblemon spawn pool");
        } catch (Exception e) {
            // Logged and not rethrown, so lookups go on with whatever entries were read before the
            // exception.
            System.err.println("[Cobblemon HOME] Failed to load spawn data: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Clear the cache
     */
    public static void clearCache() {
        // The pool is read again lazily, on the next getSpawnInfo call.
        initialized = false;
        SPAWN_CACHE.clear();
    }

    /**
     * Reload spawn data
     */
    public static void reload() {
        // The flag must be cleared first, or initialize would return at once without reading the
        // pool.
        initialized = false;
        SPAWN_CACHE.clear();
        initialize();
    }

    /**
     * Get spawn info for a Pokemon by name
     */
    public static SpawnInfo getSpawnInfo(String speciesName) {
        // Any lookup, including every string builder below, can therefore start the full pool
        // scan.
        if (!initialized) {
            initialize();
        }
        // Must match the normalization in processPokemonSpawnDetail, or lookups miss. A null name
        // throws here; a species with no Pokémon spawn detail yields null.
        String normalizedName = speciesName.toLowerCase(Locale.ROOT).replaceAll("[\\s-]", "");
        return SPAWN_CACHE.get(normalizedName);
    }

    /**
     * Check if initialized
     */
    public static boolean isReady() {
        // Only reports the flag and never starts loading.
        return initialized;
    }

    /**
     * Load spawn data from Cobblemon's world spawn pool
     */
    private static void loadFromSpawnPool() {
        // Rethrows so initialize keeps the flag false. Problems with a single detail are swallowed
        // in processPokemonSpawnDetail and never reach this catch.
        try {
            // Access the WORLD_SPAWN_POOL from CobblemonSpawnPools singleton
            SpawnPool spawnPool = CobblemonSpawnPools.INSTANCE.getWORLD_SPAWN_POOL();

            // Iterate through all spawn details using getDetails()
            for (SpawnDetail detail : spawnPool.getDetails()) {
                // Details of other kinds are skipped, so a species enters the cache only through a
                // Pokémon spawn detail.
                if (detail instanceof PokemonSpawnDetail pokemonDetail) {
                    processPokemonSpawnDetail(pokemonDetail);
                }
            }
        } catch (Exception e) {
            System.err.println("[Cobblemon HOME] Error accessing spawn pool: " + e.getMessage());
            throw e;
        }
    }

    /**
     * Process a single PokemonSpawnDetail using reflection to access private fields
     */
    @SuppressWarnings("unchecked")
    private static void processPokemonSpawnDetail(PokemonSpawnDetail detail) {
        try {
            // Get Pokemon species name
            String pokemon = detail.getPokemon().getSpecies();
            // A detail without a species is dropped before any cache entry is created for it.
            if (pokemon == null) return;

            String speciesName = pokemon.toLowerCase(Locale.ROOT).replaceAll("[\\s-]", "");
            // Checked before computeIfAbsent creates the entry, so it is true only for the first
            // detail merged for this species, which then sets the bucket unconditionally.
            boolean firstDetail = !SPAWN_CACHE.containsKey(speciesName);
            SpawnInfo info = SPAWN_CACHE.computeIfAbsent(speciesName, k -> new SpawnInfo());

            // Use reflection to access private fields
            try {
                // Access spawnablePositionType
                Field posTypeField = SpawnDetail.class.getDeclaredField("spawnablePositionType");
                // The fields are looked up on SpawnDetail itself, so they must be declared there.
                // Spawn type, bucket and biomes share one try block, so a failure at an earlier
                // step skips the later ones for this detail.
                posTypeField.setAccessible(true);
                Object posType = posTypeField.get(detail);
                if (posType != null) {
                    // Get the name from the position type
                    Method getNameMethod = posType.getClass().getMethod("getName");
                    // getName is looked up on the value's runtime class, so it must be public
                    // there. The name is stored as read and lower-cased only for display.
                    String spawnType = (String) getNameMethod.invoke(posType);
                    info.addSpawnType(spawnType);
                }

                // Access bucket
                Field bucketField = SpawnDetail.class.getDeclaredField("bucket");
                bucketField.setAccessible(true);
                Object bucket = bucketField.get(detail);
                if (bucket != null) {
                    Method getBucketNameMethod = bucket.getClass().getMethod("getName");
                    String bucketName = (String) getBucketNameMethod.invoke(bucket);
                    // Keep the commonest bucket among the species' spawns
                    if (firstDetail || BUCKETS_RAREST_FIRST.indexOf(bucketName) > BUCKETS_RAREST_FIRST.indexOf(info.getBucket())) {
                        // A first detail in rare (index 1) followed by one in common (index 3)
                        // ends as common, while a later ultra-rare (index 0) is ignored. If the
                        // first detail yields no bucket, the default common already holds the top
                        // index, so no later detail changes it.
                        info.setBucket(bucketName);
                    }
                }

                // Access validBiomes
                Field biomesField = SpawnDetail.class.getDeclaredField("validBiomes");
                biomesField.setAccessible(true);
                Set<class_2960> validBiomes = (Set<class_2960>) biomesField.get(detail);
                if (validBiomes != null && !validBiomes.isEmpty()) {
                    for (class_2960 biome : validBiomes) {
                        // Identifier text such as minecraft:snowy_taiga resolves through
                        // getBiomeKey to a table key or an unknown. key.
                        String biomeKey = getBiomeKey(biome.toString());
                        if (biomeKey != null) {
                            info.addBiomeLocation(biomeKey);
                        }
                    }
                } else {
                    // Try conditions if validBiomes is empty
                    Field conditionsField = SpawnDetail.class.getDeclaredField("conditions");
                    // Only this branch reads dimensions, so a detail that lists biomes contributes
                    // no dimensions.
                    conditionsField.setAccessible(true);
                    List<?> conditions = (List<?>) conditionsField.get(detail);
                    if (conditions != null) {
                        for (Object condition : conditions) {
                            // Access biomes from SpawnConditions
                            try {
                                // Each field has its own NoSuchFieldException catch, so a
                                // condition without biomes still has its dimensions read. Any
                                // other exception reaches the outer catch and ends this detail's
                                // reflective reads.
                                Field conditionBiomesField = condition.getClass().getDeclaredField("biomes");
                                conditionBiomesField.setAccessible(true);
                                List<?> biomeConditions = (List<?>) conditionBiomesField.get(condition);
                                if (biomeConditions != null) {
                                    for (Object biomeCondition : biomeConditions) {
                                        // Parse the biome condition string
                                        String biomeStr = biomeCondition.toString();
                                        // Relies on the condition's toString giving
                                        // identifier-like text, optionally prefixed with # for a
                                        // tag.
                                        String biomeKey = getBiomeKey(biomeStr);
                                        if (biomeKey != null) {
                                            info.addBiomeLocation(biomeKey);
                                        }
                                    }
                                }
                            } catch (NoSuchFieldException e) {
                                // Skip if field doesn't exist
                            }

                            // Access dimensions from SpawnConditions
                            try {
                                Field dimensionsField = condition.getClass().getDeclaredField("dimensions");
                                dimensionsField.setAccessible(true);
                                List<?> dimensionConditions = (List<?>) dimensionsField.get(condition);
                                if (dimensionConditions != null && !dimensionConditions.isEmpty()) {
                                    for (Object dimCondition : dimensionConditions) {
                                        String dimStr = dimCondition.toString();
                                        // Keeps the part after the last colon, e.g.
                                        // minecraft:the_nether becomes the_nether, which later
                                        // forms a gui.cobblemon_home.dimension key.
                                        String dimName = dimStr.contains(":") ? dimStr.substring(dimStr.lastIndexOf(':') + 1) : dimStr;
                                        info.addDimension(dimName);
                                    }
                                }
                            } catch (NoSuchFieldException e) {
                                // Skip if field doesn't exist
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Reflection failed, continue with the level range
            }

            // Get level range
            IntRange levelRange = detail.getLevelRange();
            // Runs outside the reflective block, so the range still merges when reflection fails,
            // but not when getPokemon or getSpecies threw earlier.
            if (levelRange != null) {
                info.setLevelRange(levelRange.getStart(), levelRange.getEndInclusive());
            }

        } catch (Exception e) {
            // Some details might not be properly accessible
        }
    }

    /**
     * Parse a biome string/condition to determine which translation key to use
     */
    private static String getBiomeKey(String biome) {
        // Remove tag prefix if present
        if (biome.startsWith("#")) {
            // Stripping the tag marker lets tag references and plain IDs share the lookups below.
            biome = biome.substring(1);
        }

        // Extract just the biome name
        String biomePath = biome.contains(":") ? biome.substring(biome.lastIndexOf(':') + 1) : biome;

        // Check for exact biome match
        if (BIOME_ID_KEYS.containsKey(biomePath)) {
            // Exact IDs win over tags, so minecraft:snowy_taiga gives snowy_taiga and not taiga or
            // snowy.
            return BIOME_ID_KEYS.get(biomePath);
        }

        // Check for an exact tag, then for tag patterns
        if (BIOME_TAG_KEYS.containsKey(biomePath)) {
            // #cobblemon:is_forest, reduced to is_forest, maps to forest here.
            return BIOME_TAG_KEYS.get(biomePath);
        }
        for (Map.Entry<String, String> entry : BIOME_TAG_KEYS.entrySet()) {
            // The first pattern, in table order, that the path contains wins: because is_ocean
            // comes before is_deep_ocean, deep_ocean_trench yields ocean. When nothing matches,
            // the path comes back as an unknown. key.
            String tagPattern = entry.getKey().replace("is_", "");
            if (biomePath.contains(tagPattern)) {
                return entry.getValue();
            }
        }

        // Fallback: return as unknown with the raw name
        return "unknown." + biomePath.toLowerCase().replace(" ", "_");
    }

    /**
     * Format biome name from snake_case to Title Case (fallback)
     */
    private static String formatBiomeName(String name) {
        // Capitalizes the first letter of each underscore-separated word and lower-cases the rest,
        // so old_growth_birch_forest becomes Old Growth Birch Forest. Empty pieces from doubled or
        // edge underscores are skipped, so no extra spaces appear.
        String[] words = name.split("_");
        StringBuilder result = new StringBuilder();
        for (String word : words) {
            if (!word.isEmpty()) {
                if (!result.isEmpty()) {
                    result.append(" ");
                }
                result.append(Character.toUpperCase(word.charAt(0)));
                if (word.length() > 1) {
                    result.append(word.substring(1).toLowerCase());
                }
            }
        }
        return result.toString();
    }

    /**
     * Get formatted spawn locations string with proper translations
     */
    public static String getSpawnLocationsString(String speciesName, int maxLocations) {
        // Returns null for an unknown species or one with no locations. maxLocations must not be
        // negative when there are more locations than that, since subList would throw.
        SpawnInfo info = getSpawnInfo(speciesName);
        if (info == null) return null;

        // Get all translated biome names
        Set<String> locationKeys = info.getBiomeLocations();
        List<String> translatedLocations = new ArrayList<>();

        // Dimensions are shown only when no biome was found; a species with both shows only its
        // biomes.
        if (locationKeys.isEmpty() && !info.getDimensions().isEmpty()) {
            // Use dimensions instead
            for (String dimension : info.getDimensions()) {
                String translatedDim = class_2561.method_43471("gui.cobblemon_home.dimension." + dimension).getString();
                // If translation fails, capitalize the raw value
                if (translatedDim.equals("gui.cobblemon_home.dimension." + dimension)) {
                    // A missing translation comes back as the key itself, which the comparison
                    // above catches before this fallback.
                    translatedDim = formatBiomeName(dimension);
                }
                translatedLocations.add(translatedDim);
            }
        } else {
            // Use biome locations
            for (String key : locationKeys) {
                // The 8-character unknown. prefix is cut off before formatting, so
                // unknown.warm_reef shows as Warm Reef.
                if (key.startsWith("unknown.")) {
                    // Unknown biome, format the raw name
                    translatedLocations.add(formatBiomeName(key.substring(8)));
                } else {
                    translatedLocations.add(getTranslatedBiome(key));
                }
            }
        }

        if (translatedLocations.isEmpty()) {
            return null;
        }

        if (translatedLocations.size() <= maxLocations) {
            return String.join(", ", translatedLocations);
        }

        // Five locations with maxLocations 3 give the first three joined by commas, then +2 and
        // the translated gui.cobblemon_home.more text.
        List<String> shown = translatedLocations.subList(0, maxLocations);
        int remaining = translatedLocations.size() - maxLocations;
        return String.join(", ", shown) + " +" + remaining + " " + class_2561.method_43471("gui.cobblemon_home.more").getString();
    }

    /**
     * Get formatted spawn type string with proper translations
     */
    public static String getSpawnTypeString(String speciesName) {
        SpawnInfo info = getSpawnInfo(speciesName);
        // Also null when no position type was read, so callers can tell there is nothing to show.
        if (info == null || info.getSpawnTypes().isEmpty()) {
            return null;
        }

        Set<String> types = info.getSpawnTypes();
        List<String> formatted = new ArrayList<>();
        // Types keep their first-read order and are joined with slashes after translation.
        for (String type : types) {
            formatted.add(getTranslatedSpawnType(type.toLowerCase()));
        }

        return String.join("/", formatted);
    }

    /**
     * Get formatted rarity string with proper translation
     */
    public static String getRarityString(String speciesName) {
        SpawnInfo info = getSpawnInfo(speciesName);
        if (info == null) return null;

        // Hyphens become underscores so the stored ultra-rare matches both its translation key and
        // the ultra_rare case below.
        String bucket = info.getBucket().toLowerCase().replace("-", "_");
        String translatedRarity = getTranslatedRarity(bucket);

        // These percentages are fixed labels for each bucket, not computed from the pool; any
        // other bucket gets no percentage.
        String percentage = switch (bucket) {
            case "common" -> "93.8%";
            case "uncommon" -> "5.0%";
            case "rare" -> "1.0%";
            case "ultra_rare" -> "0.2%";
            default -> "";
        };

        if (!percentage.isEmpty()) {
            return translatedRarity + " \u00a77(" + percentage + ")";
        }
        return translatedRarity;
    }

    /**
     * Get the raw bucket value before translation (for color coding)
     */
    public static String getRawBucket(String speciesName) {
        SpawnInfo info = getSpawnInfo(speciesName);
        if (info == null) return "unknown";
        // Normalized the same way as in getRarityString so the two agree; unknown is returned when
        // the species has no entry.
        return info.getBucket().toLowerCase().replace("-", "_");
    }
}
