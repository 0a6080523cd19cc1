package cobblemon.home.network;

import java.util.UUID;

import net.minecraft.class_2540;

/**
 * Data class to store party Pokemon information for client-side display.
 */
public record PartyPokemonData(
    UUID pokemonUuid,
    String speciesName,
    String nickname,
    int level,
    boolean isShiny,
    String gender,
    int slotIndex
) {
    /**
     * Writes this data to a buffer.
     */
    public void write(class_2540 buf) {
        // Order must match read: UUID, species, nickname flag and value, level, shiny, gender,
        // slot.
        buf.method_10797(pokemonUuid);
        buf.method_10814(speciesName);
        buf.method_52964(nickname != null);
        if (nickname != null) {
            buf.method_10814(nickname);
        }
        buf.method_53002(level);
        buf.method_52964(isShiny);
        // A null gender is sent as "Genderless", so the received record never has a null gender.
        buf.method_10814(gender != null ? gender : "Genderless");
        // slotIndex is sent unchecked; its range is whatever the sender put in.
        buf.method_53002(slotIndex);
    }

    /**
     * Reads data from a buffer.
     */
    public static PartyPokemonData read(class_2540 buf) {
        UUID pokemonUuid = buf.method_10790();
        String speciesName = buf.method_19772();
        String nickname = buf.readBoolean() ? buf.method_19772() : null;
        int level = buf.readInt();
        boolean isShiny = buf.readBoolean();
        String gender = buf.method_19772();
        int slotIndex = buf.readInt();

        return new PartyPokemonData(pokemonUuid, speciesName, nickname, level, isShiny, gender, slotIndex);
    }

    /**
     * Gets the display name (nickname if available, otherwise species name).
     */
    public String getDisplayName() {
        return nickname != null ? nickname : speciesName;
    }
}
