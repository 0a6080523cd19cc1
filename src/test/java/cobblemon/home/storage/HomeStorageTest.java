/*
 * Tests HomeStorage against the file system under cobblemon_home/data/<player uuid>. Pokémon
 * deposited by one HomeStorage are read by a fresh instance, as after a restart, and must keep
 * species, level, shininess, nature, ability, gender, IVs, EVs and nickname. Withdrawing gives
 * back a Pokémon with the same UUID, species, level and IVs, and deletes only that Pokémon's JSON
 * file. A second test puts a directory in the way of the snapshot file so that the write fails,
 * and expects the deposit to report false and store nothing.
 */
package cobblemon.home.storage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;

class HomeStorageTest {

    @Test
    void depositedPokemonOutliveARestartAndWithdrawingOneGivesItBack() {
        // Each test builds its own server, player and storage, and the player's random UUID keeps
        // their data folder apart from those of other runs.
        MinecraftServer server = new MinecraftServer(Path.of("saves/Storage"), 42L, "Storage", false);
        class_3222 player = new class_3222(server, UUID.randomUUID(), "Storer");
        HomeStorage storage = new HomeStorage();
        storage.setCurrentWorld(UUID.randomUUID(), "Storage");
        // Space separates the words and "=" joins keys to values, so "level=12" sets the level.
        Pokemon pikachu = PokemonProperties.Companion.parse("pikachu level=12", " ", "=").create();
        Pokemon eevee = PokemonProperties.Companion.parse("eevee shiny nickname=Spark level=7", " ", "=").create();

        assertTrue(storage.depositPokemon(player, pikachu, server.method_30611()));
        assertTrue(storage.depositPokemon(player, eevee, server.method_30611()));

        // A new HomeStorage plays the part of the server after a restart, and the test expects it
        // to find both deposits.
        HomeStorage restarted = new HomeStorage();
        // Keyed by Pokémon UUID so that each original finds its own snapshot whatever order
        // storage returns them in.
        Map<UUID, PokemonSnapshot> stored = restarted.getPlayerSnapshots(player.method_5667()).stream()
            .collect(Collectors.toMap(PokemonSnapshot::getPokemonUuid, Function.identity()));
        assertEquals(2, stored.size());
        for (Pokemon pokemon : new Pokemon[] {pikachu, eevee}) {
            PokemonSnapshot snapshot = stored.get(pokemon.getUuid());
            assertEquals(pokemon.getSpecies().getName(), snapshot.getSpeciesName());
            assertEquals(pokemon.getLevel(), snapshot.getLevel());
            assertEquals(pokemon.getShiny(), snapshot.isShiny());
            assertEquals(pokemon.getNature().getName().method_12832(), snapshot.getNature());
            assertEquals(pokemon.getAbility().getName(), snapshot.getAbility());
            assertEquals(pokemon.getGender().name(), snapshot.getGender());
            assertEquals(pokemon.getIvs().get(Stats.HP), snapshot.getIvHp());
            assertEquals(pokemon.getIvs().get(Stats.SPEED), snapshot.getIvSpeed());
            assertEquals(pokemon.getEvs().get(Stats.ATTACK), snapshot.getEvAtk());
        }
        // Pikachu was given no nickname, so its snapshot must hold null.
        assertNull(stored.get(pikachu.getUuid()).getNickname());
        assertEquals("Spark", stored.get(eevee.getUuid()).getNickname());
        assertTrue(stored.get(eevee.getUuid()).isShiny());

        Pokemon back = restarted.withdrawPokemon(player, eevee.getUuid(), server.method_30611());
        assertEquals(eevee.getUuid(), back.getUuid());
        assertEquals("Eevee", back.getSpecies().getName());
        assertEquals(7, back.getLevel());
        // IVs are rolled at random when a Pokémon is created, so matching every stat shows the
        // withdrawn Eevee kept its stored values and was not rolled again.
        for (Stats stat : Stats.values()) {
            assertEquals(eevee.getIvs().get(stat), back.getIvs().get(stat));
        }
        Path playerFolder = Path.of("cobblemon_home", "data", player.method_5667().toString());
        // Only the withdrawn Eevee's file is gone. Pikachu's stays, and a third fresh storage sees
        // exactly one snapshot.
        assertFalse(Files.exists(playerFolder.resolve(eevee.getUuid() + ".json")));
        assertTrue(Files.exists(playerFolder.resolve(pikachu.getUuid() + ".json")));
        assertEquals(1, new HomeStorage().getPlayerSnapshots(player.method_5667()).size());
    }

    @Test
    void aDepositWhoseFileCannotBeWrittenFailsAndStoresNothing() throws Exception {
        MinecraftServer server = new MinecraftServer(Path.of("saves/Storage"), 42L, "Storage", false);
        class_3222 player = new class_3222(server, UUID.randomUUID(), "Unlucky");
        HomeStorage storage = new HomeStorage();
        storage.setCurrentWorld(UUID.randomUUID(), "Storage");
        Pokemon pikachu = PokemonProperties.Companion.parse("pikachu", " ", "=").create();
        // A directory sitting at the exact path of the snapshot file makes writing that file fail.
        Files.createDirectories(Path.of("cobblemon_home", "data", player.method_5667().toString(), pikachu.getUuid() + ".json"));

        assertFalse(storage.depositPokemon(player, pikachu, server.method_30611()));
        // The failed deposit must not leave a snapshot in this storage's own view either.
        assertTrue(storage.getPlayerSnapshots(player.method_5667()).isEmpty());
    }
}
