/*
 * Carries one stored Pokémon as its full serialized JsonObject, together with its owner, its
 * origin world and summary values kept beside it, so callers can read species, stats and the rest
 * without parsing the JSON. Every field is final and set once by the sole constructor, and the
 * getters hand back the fields as they are. Nothing here checks that the summary values agree with
 * pokemonData, so whoever builds a snapshot must keep them in step.
 */
package cobblemon.home.storage;

import com.google.gson.JsonObject;

import java.util.UUID;

/**
 * A Pokémon stored in HOME: its serialized data, where it came from, and searchable metadata.
 */
public class PokemonSnapshot {
    /**
     * The Pokémon's own id, separate from originWorldUuid and ownerUuid, which follow it as two
     * more arguments of the same type.
     */
    private final UUID pokemonUuid;
    private final UUID originWorldUuid;
    private final UUID ownerUuid;
    private final String originWorldName;
    private final long snapshotTimestamp;
    /**
     * The reference is kept, not copied, so the JsonObject stays mutable through any holder,
     * including callers of getPokemonData.
     */
    private final JsonObject pokemonData;
    private final String speciesName;
    private final String nickname;
    private final int level;
    private final boolean isShiny;
    private final String nature;
    private final String ability;
    private final String gender;
    /**
     * IVs and then EVs follow the same stat order (HP, attack, defence, special attack, special
     * defence, speed), and the constructor's parameters repeat that order.
     */
    private final int ivHp;
    private final int ivAtk;
    private final int ivDef;
    private final int ivSpAtk;
    private final int ivSpDef;
    private final int ivSpeed;
    private final int evHp;
    private final int evAtk;
    private final int evDef;
    private final int evSpAtk;
    private final int evSpDef;
    private final int evSpeed;
    private final String heldItem;

    /**
     * Takes 26 positional parameters, many of them neighbouring ints, Strings or UUIDs, so
     * swapping two, such as nature and ability or ivAtk and ivDef, compiles and silently stores
     * wrong data.
     */
    public PokemonSnapshot(UUID pokemonUuid,
                           UUID originWorldUuid,
                           UUID ownerUuid,
                           String originWorldName,
                           long snapshotTimestamp,
                           JsonObject pokemonData,
                           String speciesName,
                           String nickname,
                           int level,
                           boolean isShiny,
                           String nature,
                           String ability,
                           String gender,
                           int ivHp,
                           int ivAtk,
                           int ivDef,
                           int ivSpAtk,
                           int ivSpDef,
                           int ivSpeed,
                           int evHp,
                           int evAtk,
                           int evDef,
                           int evSpAtk,
                           int evSpDef,
                           int evSpeed,
                           String heldItem) {
        this.pokemonUuid = pokemonUuid;
        this.originWorldUuid = originWorldUuid;
        this.ownerUuid = ownerUuid;
        this.originWorldName = originWorldName;
        this.snapshotTimestamp = snapshotTimestamp;
        this.pokemonData = pokemonData;
        this.speciesName = speciesName;
        this.nickname = nickname;
        this.level = level;
        this.isShiny = isShiny;
        this.nature = nature;
        this.ability = ability;
        this.gender = gender;
        this.ivHp = ivHp;
        this.ivAtk = ivAtk;
        this.ivDef = ivDef;
        this.ivSpAtk = ivSpAtk;
        this.ivSpDef = ivSpDef;
        this.ivSpeed = ivSpeed;
        this.evHp = evHp;
        this.evAtk = evAtk;
        this.evDef = evDef;
        this.evSpAtk = evSpAtk;
        this.evSpDef = evSpDef;
        this.evSpeed = evSpeed;
        this.heldItem = heldItem;
    }

    public UUID getPokemonUuid() {
        return pokemonUuid;
    }

    public UUID getOriginWorldUuid() {
        return originWorldUuid;
    }

    public UUID getOwnerUuid() {
        return ownerUuid;
    }

    public String getOriginWorldName() {
        return originWorldName;
    }

    public long getSnapshotTimestamp() {
        return snapshotTimestamp;
    }

    /**
     * Returns the same object the snapshot holds, so edits made through it change this snapshot.
     */
    public JsonObject getPokemonData() {
        return pokemonData;
    }

    public String getSpeciesName() {
        return speciesName;
    }

    public String getNickname() {
        return nickname;
    }

    public int getLevel() {
        return level;
    }

    public boolean isShiny() {
        return isShiny;
    }

    public String getNature() {
        return nature;
    }

    public String getAbility() {
        return ability;
    }

    public String getGender() {
        return gender;
    }

    public int getIvHp() {
        return ivHp;
    }

    public int getIvAtk() {
        return ivAtk;
    }

    public int getIvDef() {
        return ivDef;
    }

    public int getIvSpAtk() {
        return ivSpAtk;
    }

    public int getIvSpDef() {
        return ivSpDef;
    }

    public int getIvSpeed() {
        return ivSpeed;
    }

    public int getEvHp() {
        return evHp;
    }

    public int getEvAtk() {
        return evAtk;
    }

    public int getEvDef() {
        return evDef;
    }

    public int getEvSpAtk() {
        return evSpAtk;
    }

    public int getEvSpDef() {
        return evSpDef;
    }

    public int getEvSpeed() {
        return evSpeed;
    }

    public String getHeldItem() {
        return heldItem;
    }
}
