/*
 * Registers the /home command tree with Brigadier. Each subcommand reads the player's HOME
 * snapshots from CobblemonHome.getStorage() or their dex progress from DexCompletionTracker, then
 * replies with translated, coloured messages. List and retrieve work as a pair: list prints the
 * first eight characters of each snapshot UUID, and retrieve accepts any prefix, resolves it to a
 * full UUID and withdraws that Pokemon into the Cobblemon party. Every handler except info refuses
 * sources without a player. Each returns 1 on success and 0 on failure, following the Brigadier
 * command-result convention.
 */
package cobblemon.home.commands;

import cobblemon.home.CobblemonHome;
import cobblemon.home.storage.DexCompletionTracker;
import cobblemon.home.storage.HomeStorage;
import cobblemon.home.storage.PokemonSnapshot;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.UUID;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * HOME storage commands for players.
 * 
 * Commands:
 * - /home list - Lists all Pokemon stored in HOME
 * - /home retrieve <uuid> - Retrieves a Pokemon from HOME to party
 * - /home info - Shows information about your HOME storage
 * - /home dex status|complete|reset - Pokedex completion commands
 */
public class HomeCommands {
    
    /**
     * Shared by every listSnapshots call. It renders a snapshot timestamp, read as epoch
     * milliseconds through new Date(long), as year-month-day hour:minute in the JVM default time
     * zone.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    
    /**
     * Register all HOME storage commands
     */
    public static void register(CommandDispatcher<class_2168> dispatcher) {
        // Builds one literal tree: home with list, retrieve <pokemon_uuid>, info and dex, where
        // dex branches into status, complete and reset. Only complete and reset carry a requires
        // predicate, which passes 2 to method_9259. Brigadier neither runs nor suggests a node
        // whose predicate fails, so a source that fails it sees only status under dex.
        dispatcher.register(
            class_2170.method_9247("home")
                .then(class_2170.method_9247("list")
                    .executes(HomeCommands::listSnapshots))
                .then(class_2170.method_9247("retrieve")
                    .then(class_2170.method_9244("pokemon_uuid", StringArgumentType.string())
                        .executes(HomeCommands::retrievePokemon)))
                .then(class_2170.method_9247("info")
                    .executes(HomeCommands::showInfo))
                .then(class_2170.method_9247("dex")
                    .then(class_2170.method_9247("status")
                        .executes(HomeCommands::dexStatus))
                    .then(class_2170.method_9247("complete")
                        .requires(source -> source.method_9259(2))
                        .executes(HomeCommands::dexComplete))
                    .then(class_2170.method_9247("reset")
                        .requires(source -> source.method_9259(2))
                        .executes(HomeCommands::dexReset)))
        );
    }
    
    /**
     * List all Pokemon in player's HOME storage
     */
    private static int listSnapshots(CommandContext<class_2168> context) {
        // A null result is treated as a non-player source: it gets the player_only message and
        // result 0, because every later step is keyed on the player's UUID.
        class_3222 player = context.getSource().method_44023();
        if (player == null) {
            context.getSource().method_9213(class_2561.method_43471("command.cobblemon_home.player_only"));
            return 0;
        }
        
        HomeStorage storage = CobblemonHome.getStorage();
        // Snapshots are keyed by the UUID from method_5667. Retrieve, dexStatus and dexReset use
        // the same key, so all HOME and dex data is held per player.
        Collection<PokemonSnapshot> snapshots = storage.getPlayerSnapshots(player.method_5667());
        
        // An empty store still counts as success and returns 1; only a missing player returns 0
        // here.
        if (snapshots.isEmpty()) {
            context.getSource().method_9226(
                () -> class_2561.method_43471("command.cobblemon_home.no_pokemon_stored")
                    .method_27694(style -> style.method_36139(0xFFFF55)),
                false
            );
            return 1;
        }
        
        // Header
        context.getSource().method_9226(
            () -> class_2561.method_43471("command.cobblemon_home.header")
                .method_27694(style -> style.method_36139(0xFFAA00)),
            false
        );
        
        // The supplier captures the snapshots collection and reports its size as the count
        // argument of the translated line.
        context.getSource().method_9226(
            () -> class_2561.method_43469("command.cobblemon_home.total_snapshots", snapshots.size())
                .method_27694(style -> style.method_36139(0xAAAAAA)),
            false
        );
        
        // An empty literal is sent as a blank spacer line between the header block and the
        // entries.
        context.getSource().method_9226(() -> class_2561.method_43470(""), false);
        
        // List Pokemon
        for (PokemonSnapshot snapshot : snapshots) {
            // When a nickname is set, it is shown with the species in parentheses: nickname Sparky
            // on a Pikachu gives Sparky (Pikachu). Otherwise the species name stands alone.
            String displayName = snapshot.getNickname() != null ?
                snapshot.getNickname() + " (" + snapshot.getSpeciesName() + ")" :
                snapshot.getSpeciesName();
            
            // Entry lines use legacy section-sign colour codes instead of styles: §6 (gold) for
            // the shiny star, §a (green) for name and level, §7 (gray) for the date, and §8 (dark
            // gray) for the UUID line.
            String shinyPrefix = snapshot.isShiny() ? "§6★ " : "";
            String dateStr = DATE_FORMAT.format(new Date(snapshot.getSnapshotTimestamp()));
            
            // For a shiny level 25 Pikachu nicknamed Sparky, the result is §6★ §aSparky (Pikachu)
            // Lv.25 §7(date); a non-shiny one simply drops the leading star segment.
            String line = String.format("%s§a%s Lv.%d §7(%s)", 
                shinyPrefix, displayName, snapshot.getLevel(), dateStr);
            
            // Shortened UUID, usable as a prefix for /home retrieve
            String uuidLine = String.format("  §8UUID: %s", snapshot.getPokemonUuid().toString().substring(0, 8) + "...");
            
            // Line and uuidLine are fresh effectively-final locals on each pass, so each supplier
            // captures that iteration's text. Two chat messages go out per snapshot.
            context.getSource().method_9226(() -> class_2561.method_43470(line), false);
            context.getSource().method_9226(() -> class_2561.method_43470(uuidLine), false);
        }
        
        context.getSource().method_9226(() -> class_2561.method_43470(""), false);
        context.getSource().method_9226(
            () -> class_2561.method_43471("command.cobblemon_home.retrieve_hint")
                .method_27694(style -> style.method_36139(0xAAAAAA)),
            false
        );
        
        return 1;
    }
    
    /**
     * Retrieve a Pokemon from HOME to party
     */
    private static int retrievePokemon(CommandContext<class_2168> context) {
        class_3222 player = context.getSource().method_44023();
        if (player == null) {
            context.getSource().method_9213(class_2561.method_43471("command.cobblemon_home.player_only"));
            return 0;
        }
        
        // Brigadier's string type accepts a quoted string or a single unquoted word. Hyphens are
        // allowed unquoted, so both a full UUID and the eight-character prefix from /home list
        // work.
        String uuidArg = StringArgumentType.getString(context, "pokemon_uuid");
        
        UUID pokemonUuid;
        try {
            // Try to match by UUID prefix
            HomeStorage storage = CobblemonHome.getStorage();
            Collection<PokemonSnapshot> snapshots = storage.getPlayerSnapshots(player.method_5667());
            
            PokemonSnapshot matchedSnapshot = null;
            // The first snapshot, in the collection's iteration order, whose UUID text starts with
            // the argument wins. If two snapshots share the typed prefix, only a longer prefix
            // reaches the other one. Matching is case-sensitive, and UUID.toString() is lowercase,
            // so an uppercase prefix finds nothing.
            for (PokemonSnapshot snapshot : snapshots) {
                if (snapshot.getPokemonUuid().toString().startsWith(uuidArg)) {
                    matchedSnapshot = snapshot;
                    break;
                }
            }
            
            if (matchedSnapshot == null) {
                context.getSource().method_9213(
                    class_2561.method_43469("command.cobblemon_home.no_pokemon_uuid", uuidArg)
                        .method_27694(style -> style.method_36139(0xFF5555))
                );
                return 0;
            }
            
            pokemonUuid = matchedSnapshot.getPokemonUuid();
            
        } catch (Exception e) {
            context.getSource().method_9213(
                class_2561.method_43471("command.cobblemon_home.invalid_uuid")
                    .method_27694(style -> style.method_36139(0xFF5555))
            );
            return 0;
        }
        
        // Withdraw Pokemon
        HomeStorage storage = CobblemonHome.getStorage();
        // The snapshot is fetched again by full UUID and held in a local. The success messages
        // read its nickname, species and origin world after withdrawPokemon has run.
        PokemonSnapshot snapshot = storage.getSnapshot(player.method_5667(), pokemonUuid);
        
        if (snapshot == null) {
            context.getSource().method_9213(
                class_2561.method_43471("command.cobblemon_home.snapshot_not_found")
                    .method_27694(style -> style.method_36139(0xFF5555))
            );
            return 0;
        }
        
        // Check if party has space
        PlayerPartyStore party = Cobblemon.INSTANCE.getStorage().getParty(player);
        // Space is checked before withdrawPokemon is called, so a full party fails with party_full
        // without the storage being touched.
        if (party.getFirstAvailablePosition() == null) {
            context.getSource().method_9213(
                class_2561.method_43471("command.cobblemon_home.party_full")
                    .method_27694(style -> style.method_36139(0xFF5555))
            );
            return 0;
        }
        
        try {
            // The third argument is the result of method_30611 on the player's field_13995. A null
            // return is reported as withdraw_failed; a thrown exception is logged with its stack
            // trace and then gets the same message.
            Pokemon pokemon = storage.withdrawPokemon(player, pokemonUuid, 
                player.field_13995.method_30611());
            
            if (pokemon != null) {
                party.add(pokemon);
                
                // Unlike /home list, the success message shows only the nickname when one is set,
                // not the species after it.
                String displayName = snapshot.getNickname() != null ?
                    snapshot.getNickname() : snapshot.getSpeciesName();
                
                context.getSource().method_9226(
                    () -> class_2561.method_43469("command.cobblemon_home.withdrew_success", displayName)
                        .method_27694(style -> style.method_36139(0x55FF55)),
                    false
                );
                
                context.getSource().method_9226(
                    () -> class_2561.method_43469("command.cobblemon_home.origin", snapshot.getOriginWorldName())
                        .method_27694(style -> style.method_36139(0xAAAAAA)),
                    false
                );
                
                // The log line identifies the player by the text of method_5477 and the Pokemon by
                // the same display name sent to chat.
                CobblemonHome.LOGGER.info("HOME: Player {} withdrew {} from HOME", 
                    player.method_5477().getString(), displayName);
                
                return 1;
            } else {
                context.getSource().method_9213(
                    class_2561.method_43471("command.cobblemon_home.withdraw_failed")
                        .method_27694(style -> style.method_36139(0xFF5555))
                );
                return 0;
            }
            
        } catch (Exception e) {
            CobblemonHome.LOGGER.error("HOME: Failed to withdraw Pokemon", e);
            context.getSource().method_9213(
                class_2561.method_43471("command.cobblemon_home.withdraw_failed")
                    .method_27694(style -> style.method_36139(0xFF5555))
            );
            return 0;
        }
    }
    
    /**
     * Show information about HOME storage
     */
    private static int showInfo(CommandContext<class_2168> context) {
        // There is no player check here: the reply depends only on the shared storage, so any
        // command source can run it.
        HomeStorage storage = CobblemonHome.getStorage();
        UUID worldUuid = storage.getCurrentWorldUuid();
        
        context.getSource().method_9226(
            () -> class_2561.method_43471("command.cobblemon_home.info_header")
                .method_27694(style -> style.method_36139(0xFFAA00)),
            false
        );
        
        // A null world UUID prints the literal text Not set instead of failing on toString().
        context.getSource().method_9226(
            () -> class_2561.method_43469("command.cobblemon_home.world_uuid", 
                worldUuid != null ? worldUuid.toString() : "Not set")
                .method_27694(style -> style.method_36139(0xAAAAAA)),
            false
        );
        
        context.getSource().method_9226(() -> class_2561.method_43470(""), false);
        
        // The remaining lines are fixed translation keys with no arguments, so their content comes
        // entirely from the language file.
        context.getSource().method_9226(
            () -> class_2561.method_43471("command.cobblemon_home.storage_system")
                .method_27694(style -> style.method_36139(0xFFFF55)),
            false
        );
        
        context.getSource().method_9226(
            () -> class_2561.method_43471("command.cobblemon_home.info_deposit")
                .method_27694(style -> style.method_36139(0xAAAAAA)),
            false
        );
        
        context.getSource().method_9226(
            () -> class_2561.method_43471("command.cobblemon_home.info_withdraw")
                .method_27694(style -> style.method_36139(0xAAAAAA)),
            false
        );
        
        context.getSource().method_9226(
            () -> class_2561.method_43471("command.cobblemon_home.info_unlimited")
                .method_27694(style -> style.method_36139(0xAAAAAA)),
            false
        );
        
        context.getSource().method_9226(
            () -> class_2561.method_43471("command.cobblemon_home.info_items")
                .method_27694(style -> style.method_36139(0xAAAAAA)),
            false
        );
        
        return 1;
    }
    
    /**
     * Show Pokedex completion status
     */
    private static int dexStatus(CommandContext<class_2168> context) {
        class_3222 player = context.getSource().method_44023();
        if (player == null) {
            context.getSource().method_9213(
                class_2561.method_43471("command.cobblemon_home.player_only"));
            return 0;
        }
        
        // Registered count and reward flag are per player; the species total is global, and it is
        // the denominator for both the percentage and the remaining count.
        int registered = DexCompletionTracker.getRegisteredCount(player.method_5667());
        int total = DexCompletionTracker.getTotalSpeciesCount();
        boolean rewarded = DexCompletionTracker.hasMagearnaReward(player.method_5667());
        
        context.getSource().method_9226(
            () -> class_2561.method_43471("command.cobblemon_home.dex_status_header")
                .method_27694(style -> style.method_36139(0xFFAA00)), false);
        
        context.getSource().method_9226(
            () -> class_2561.method_43469("command.cobblemon_home.species_registered", 
                registered, total)
                .method_27694(style -> style.method_36139(0xAAAAAA)), false);
        
        // Checking total first avoids the NaN that 0 divided by 0 would give as a float. For
        // example, 512 of 1025 is 49.95..., which the %.1f format rounds to 50.0.
        float percent = total > 0 ? (registered * 100f / total) : 0f;
        context.getSource().method_9226(
            () -> class_2561.method_43469("command.cobblemon_home.completion_percent", 
                String.format("%.1f", percent))
                .method_27694(style -> style.method_36139(0xAAAAAA)), false);
        
        // The claimed flag is tested first, so a player who was rewarded sees magearna_claimed
        // even if their registered count later drops below the total.
        if (rewarded) {
            context.getSource().method_9226(
                () -> class_2561.method_43471("command.cobblemon_home.magearna_claimed")
                    .method_27694(style -> style.method_36139(0x55FF55)), false);
        } else if (registered >= total && total > 0) {
            context.getSource().method_9226(
                () -> class_2561.method_43471("command.cobblemon_home.magearna_ready")
                    .method_27694(style -> style.method_36139(0x55FF55)), false);
        } else {
            // The argument is the number still missing, for example 1025 minus 1000 gives 25.
            context.getSource().method_9226(
                () -> class_2561.method_43469("command.cobblemon_home.magearna_not_yet", 
                    total - registered)
                    .method_27694(style -> style.method_36139(0xAAAAAA)), false);
        }
        
        return 1;
    }
    
    /**
     * Force complete Pokedex (permission level 2)
     */
    private static int dexComplete(CommandContext<class_2168> context) {
        class_3222 player = context.getSource().method_44023();
        if (player == null) {
            context.getSource().method_9213(
                class_2561.method_43471("command.cobblemon_home.player_only"));
            return 0;
        }
        
        try {
            // Get all species and mark as registered
            Class<?> speciesClass = Class.forName("com.cobblemon.mod.common.api.pokemon.PokemonSpecies");
            Method getSpeciesMethod = speciesClass.getMethod("getSpecies");
            Object instance = speciesClass.getField("INSTANCE").get(null);
            Collection<?> allSpecies = (Collection<?>) getSpeciesMethod.invoke(instance);
            
            int count = 0;
            // Every species object is asked for getName by reflection, and that string is
            // registered for the player. The count therefore equals the number of entries
            // returned, whether or not any was already registered.
            for (Object species : allSpecies) {
                Method getNameMethod = species.getClass().getMethod("getName");
                String name = (String) getNameMethod.invoke(species);
                DexCompletionTracker.registerSpecies(player.method_5667(), name);
                count++;
            }
            
            // The copy exists because the lambda below can only capture an effectively final
            // local, and count changes inside the loop.
            int finalCount = count;
            context.getSource().method_9226(
                () -> class_2561.method_43469("command.cobblemon_home.dex_complete_success", finalCount)
                    .method_27694(style -> style.method_36139(0x55FF55)), false);
            context.getSource().method_9226(
                () -> class_2561.method_43471("command.cobblemon_home.dex_complete_hint")
                    .method_27694(style -> style.method_36139(0xAAAAAA)), false);
            
            return 1;
        } catch (Exception e) {
            // Registrations done before a failure stay in place; the player only sees
            // dex_complete_failed, while the cause goes to the log.
            CobblemonHome.LOGGER.error("HOME: Failed to complete dex", e);
            context.getSource().method_9213(
                class_2561.method_43471("command.cobblemon_home.dex_complete_failed")
                    .method_27694(style -> style.method_36139(0xFF5555)));
            return 0;
        }
    }
    
    /**
     * Reset Pokedex progress (permission level 2)
     */
    private static int dexReset(CommandContext<class_2168> context) {
        class_3222 player = context.getSource().method_44023();
        if (player == null) {
            context.getSource().method_9213(
                class_2561.method_43471("command.cobblemon_home.player_only"));
            return 0;
        }
        
        try {
            // Delete the player's dex tracker file
            Path trackerFile = Paths.get("cobblemon_home", "dex_tracker", 
                player.method_5667().toString() + ".json");
            // The path is relative, so it resolves against the process working directory, for
            // example cobblemon_home/dex_tracker/<player uuid>.json. DeleteIfExists returns
            // quietly when no file exists, so resetting a player with no progress still succeeds.
            Files.deleteIfExists(trackerFile);
            
            // Clear cache
            DexCompletionTracker.clearCache();
            
            context.getSource().method_9226(
                () -> class_2561.method_43471("command.cobblemon_home.dex_reset_success")
                    .method_27694(style -> style.method_36139(0x55FF55)), false);
            
            return 1;
        } catch (Exception e) {
            // An I/O failure during deletion, or any exception from clearCache, is logged with its
            // stack trace and reported as dex_reset_failed with result 0.
            CobblemonHome.LOGGER.error("HOME: Failed to reset dex", e);
            context.getSource().method_9213(
                class_2561.method_43471("command.cobblemon_home.dex_reset_failed")
                    .method_27694(style -> style.method_36139(0xFF5555)));
            return 0;
        }
    }
}
