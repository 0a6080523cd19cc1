// Stand-in for Cobblemon's BattleRegistry (not the real mod): which players are in a battle; the host toggles it.
package com.cobblemon.mod.common.battles;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_3222;

public final class BattleRegistry {
    public static final BattleRegistry INSTANCE = new BattleRegistry();

    private final Map<UUID, PokemonBattle> battlesByPlayer = new ConcurrentHashMap<>();

    private BattleRegistry() {
    }

    /** The battle the player takes part in, or null when there is none. */
    public PokemonBattle getBattleByParticipatingPlayer(class_3222 player) {
        return battlesByPlayer.get(player.method_5667());
    }

    public boolean isInBattle(class_3222 player) {
        return battlesByPlayer.containsKey(player.method_5667());
    }

    public void setInBattle(class_3222 player, boolean inBattle) {
        if (inBattle) {
            battlesByPlayer.computeIfAbsent(player.method_5667(), uuid -> new PokemonBattle());
        } else {
            battlesByPlayer.remove(player.method_5667());
        }
    }
}
