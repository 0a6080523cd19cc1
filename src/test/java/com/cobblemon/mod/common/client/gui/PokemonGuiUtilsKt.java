// Test double for Cobblemon's model drawing, not a renderer: its last parameter takes an int where the HOME screen passes a float, so each reflected call throws.
package com.cobblemon.mod.common.client.gui;

import com.cobblemon.mod.common.client.render.models.blockbench.FloatingState;
import com.cobblemon.mod.common.entity.PoseType;

import net.minecraft.class_2960;
import net.minecraft.class_4587;
import org.joml.Quaternionf;

public final class PokemonGuiUtilsKt {
    private PokemonGuiUtilsKt() {
    }

    /**
     * The body is empty, so a call that matches these parameter types returns at once and draws
     * nothing.
     */
    public static void drawProfilePokemon(class_2960 species, class_4587 matrices, Quaternionf rotation, PoseType poseType,
                                          FloatingState state, float partialTicks, int light) {
    }
}
