/*
 * Holds one stored Pokémon's display fields and stats and serializes them for the network.
 * SyncHomeDataPacket writes a count and then calls write for each element, and read rebuilds each
 * element in the same order. The optional nickname and held item are sent as a presence flag
 * followed by the value. A null nature, ability or gender is replaced by a default string on
 * write, so after a round trip those three are never null.
 */
package cobblemon.home.network;

import java.util.UUID;

import net.minecraft.class_2540;

/**
 * Data class to store Pokemon snapshot information for client-side display.
 * This contains the visual and stat information needed for the GUI.
 */
public record HomeSnapshotData(
    UUID pokemonUuid,
    String speciesName,
    String nickname,
    int level,
    boolean isShiny,
    String originWorldName,
    long snapshotTimestamp,
    String nature,
    String ability,
    String gender,
    String heldItem,
    // IVs
    int ivHp, int ivAtk, int ivDef, int ivSpAtk, int ivSpDef, int ivSpeed,
    // EVs
    int evHp, int evAtk, int evDef, int evSpAtk, int evSpDef, int evSpeed
) {
    /**
     * Constructor for basic snapshot data (without stats).
     */
    public HomeSnapshotData(
        UUID pokemonUuid,
        String speciesName,
        String nickname,
        int level,
        boolean isShiny,
        String originWorldName,
        long snapshotTimestamp,
        String nature,
        String ability,
        String gender
    ) {
        // Fills the missing fields with a null held item and zero for all twelve IVs and EVs, so
        // getTotalIvs and getTotalEvs return 0 for such snapshots.
        this(pokemonUuid, speciesName, nickname, level, isShiny, originWorldName, snapshotTimestamp,
             nature, ability, gender, null, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
    }

    /**
     * Writes this data to a buffer.
     */
    public void write(class_2540 buf) {
        // Field order here is the wire format and must match read exactly; a field added to one
        // method without the other shifts every later value.
        buf.method_10797(pokemonUuid);
        buf.method_10814(speciesName);
        buf.method_52964(nickname != null);
        if (nickname != null) {
            buf.method_10814(nickname);
        }
        buf.method_53002(level);
        buf.method_52964(isShiny);
        buf.method_10814(originWorldName);
        buf.method_52974(snapshotTimestamp);
        // A null nature is sent as "Unknown", so a receiver cannot tell it apart from a nature
        // actually named Unknown.
        buf.method_10814(nature != null ? nature : "Unknown");
        buf.method_10814(ability != null ? ability : "Unknown");
        buf.method_10814(gender != null ? gender : "Genderless");
        buf.method_52964(heldItem != null);
        if (heldItem != null) {
            buf.method_10814(heldItem);
        }
        // Six IVs then six EVs, each as an int, in the same stat order read expects.
        buf.method_53002(ivHp);
        buf.method_53002(ivAtk);
        buf.method_53002(ivDef);
        buf.method_53002(ivSpAtk);
        buf.method_53002(ivSpDef);
        buf.method_53002(ivSpeed);
        buf.method_53002(evHp);
        buf.method_53002(evAtk);
        buf.method_53002(evDef);
        buf.method_53002(evSpAtk);
        buf.method_53002(evSpDef);
        buf.method_53002(evSpeed);
    }

    /**
     * Reads data from a buffer.
     */
    public static HomeSnapshotData read(class_2540 buf) {
        UUID pokemonUuid = buf.method_10790();
        String speciesName = buf.method_19772();
        // The presence flag comes first: true means a nickname string follows, while false leaves
        // nickname null and reads nothing more for it.
        String nickname = buf.readBoolean() ? buf.method_19772() : null;
        int level = buf.readInt();
        boolean isShiny = buf.readBoolean();
        String originWorldName = buf.method_19772();
        long snapshotTimestamp = buf.readLong();
        String nature = buf.method_19772();
        String ability = buf.method_19772();
        String gender = buf.method_19772();
        String heldItem = buf.readBoolean() ? buf.method_19772() : null;

        int ivHp = buf.readInt();
        int ivAtk = buf.readInt();
        int ivDef = buf.readInt();
        int ivSpAtk = buf.readInt();
        int ivSpDef = buf.readInt();
        int ivSpeed = buf.readInt();
        int evHp = buf.readInt();
        int evAtk = buf.readInt();
        int evDef = buf.readInt();
        int evSpAtk = buf.readInt();
        int evSpDef = buf.readInt();
        int evSpeed = buf.readInt();

        return new HomeSnapshotData(pokemonUuid, speciesName, nickname, level, isShiny,
                                  originWorldName, snapshotTimestamp, nature, ability, gender, heldItem,
                                  ivHp, ivAtk, ivDef, ivSpAtk, ivSpDef, ivSpeed,
                                  evHp, evAtk, evDef, evSpAtk, evSpDef, evSpeed);
    }

    /**
     * Gets the display name (nickname if available, otherwise species name).
     */
    public String getDisplayName() {
        // Prefers the nickname; for a snapshot with a null nickname and species "Pikachu" this
        // returns "Pikachu".
        return nickname != null ? nickname : speciesName;
    }

    /**
     * Gets the sum of all IVs.
     */
    public int getTotalIvs() {
        // Plain sum of the six IVs; with every IV at 31 it returns 186.
        return ivHp + ivAtk + ivDef + ivSpAtk + ivSpDef + ivSpeed;
    }

    /**
     * Gets the sum of all EVs.
     */
    public int getTotalEvs() {
        return evHp + evAtk + evDef + evSpAtk + evSpDef + evSpeed;
    }
}
