/*
 * Runs the interaction for a block that carries a FACING state property. Where level.field_9236 is
 * false and the player is a class_3222, it blocks players who are in a battle, checks that
 * ModNetworking.HANDLER exists, and then calls ModNetworking.openHomeGui. The battle check finds
 * getBattleByParticipatingPlayer on BattleRegistry by reflection the first time it runs. It caches
 * that lookup in static fields shared by every instance and calls the method statically or on
 * Cobblemon's registry, depending on its modifiers. The other overrides give a fixed codec, shape
 * and render type, and set FACING on placement.
 */
package cobblemon.home.block;

import cobblemon.home.CobblemonHome;
import cobblemon.home.network.ModNetworking;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.battles.BattleRegistry;
import com.mojang.serialization.MapCodec;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2383;
import net.minecraft.class_2464;
import net.minecraft.class_2561;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2753;
import net.minecraft.class_3222;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4970;

/**
 * Home Storage Block - Functional block for accessing snapshot storage.
 *
 * Features:
 * - Opens the HOME GUI when right-clicked
 * - Refuses access while the player is in a battle
 */
public class HomeStorageBlock extends class_2383 {

    /**
     * Reuses the parent's class_2383.field_11177 object, so method_9515 registers the same
     * property that the constructor and method_9605 set.
     */
    public static final class_2753 FACING = class_2383.field_11177;
    /**
     * Built from the constructor reference and returned unchanged by method_53969.
     */
    public static final MapCodec<HomeStorageBlock> CODEC = method_54094(HomeStorageBlock::new);
    // Full footprint, one pixel short of a full block in height (16x15x16)
    private static final class_265 SHAPE = class_2248.method_9541(0, 0, 0, 16, 15, 16);
    /**
     * Stays null if the lookup fails, and then every battle check reports "not in battle".
     */
    private static Method battleCheckMethod = null;
    /**
     * Chooses between invoke(null, player) and invoking the method on
     * Cobblemon.INSTANCE.getBattleRegistry().
     */
    private static boolean isStaticMethod = false;
    /**
     * Becomes true after the first attempt whether or not the method was found, so a missing
     * method is looked up and warned about once.
     */
    private static boolean methodInitialized = false;

    public HomeStorageBlock(class_4970.class_2251 properties) {
        super(properties);
        // The default state sets FACING to class_2350.field_11043. Placement replaces it through
        // method_9605.
        this.method_9590(this.field_10647.method_11664()
            .method_11657(FACING, class_2350.field_11043));
    }

    @Override
    protected MapCodec<? extends class_2383> method_53969() {
        return CODEC;
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        // Without this registration, the method_11657 calls in the constructor and method_9605
        // would have no FACING property to set.
        builder.method_11667(FACING);
    }

    @Override
    public class_2680 method_9605(class_1750 context) {
        // Takes the direction from context.method_8042() and flips it with method_10153, so the
        // stored FACING is the opposite of that direction.
        return this.method_9564()
            .method_11657(FACING, context.method_8042().method_10153());
    }

    @Override
    protected class_265 method_9530(class_2680 state, class_1922 level,
                                   class_2338 pos, class_3726 context) {
        // Returns one shared shape whatever the state, position or context.
        return SHAPE;
    }

    @Override
    protected class_2464 method_9604(class_2680 state) {
        return class_2464.field_11458;
    }

    /**
     * Check if player is actively battling.
     * The battle lookup method is found by reflection and cached.
     */
    private static boolean isPlayerInBattle(class_3222 player) {
        // Exceptions thrown by invoke are caught here, logged as errors and treated as "not in
        // battle", so the GUI still opens.
        try {
            // Initialize method reference on first check (done once)
            if (!methodInitialized) {
                try {
                    battleCheckMethod = BattleRegistry.class
                        .getMethod("getBattleByParticipatingPlayer", class_3222.class);
                    // Recorded once, so later calls know whether a receiver object is needed.
                    isStaticMethod = Modifier.isStatic(battleCheckMethod.getModifiers());
                } catch (NoSuchMethodException e) {
                    CobblemonHome.LOGGER.warn("HOME: Could not find getBattleByParticipatingPlayer method");
                }
                methodInitialized = true;
            }

            // The lookup failed on the first call, so the battle check is skipped for good.
            if (battleCheckMethod == null) {
                return false;
            }

            // Invoke the cached method
            Object result;
            if (isStaticMethod) {
                // Static method: invoke(null, args)
                result = battleCheckMethod.invoke(null, player);
            } else {
                // Instance method: invoke(registry, args)
                result = battleCheckMethod.invoke(Cobblemon.INSTANCE.getBattleRegistry(), player);
            }
            // Any non-null return value counts as being in a battle. The value itself is not
            // inspected.
            return result != null;
        } catch (Exception e) {
            CobblemonHome.LOGGER.error("HOME: Error checking battle status", e);
            return false;
        }
    }

    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos,
                                                class_1657 player, class_3965 hitResult) {
        // Both guards run only where level.field_9236 is false and the player is a class_3222. In
        // every other case the code falls straight to the final return.
        if (!level.field_9236 && player instanceof class_3222 serverPlayer) {
            // Check if player is in battle
            if (isPlayerInBattle(serverPlayer)) {
                player.method_43496(class_2561.method_43470(
                    "§c✗ Cannot access HOME while in battle!"
                ));
                // Refuses with field_5814 after the chat message, so openHomeGui is never reached.
                return class_1269.field_5814;
            }

            // Check if networking is initialized
            if (ModNetworking.HANDLER == null) {
                // Stops the interaction while ModNetworking.HANDLER is null, so openHomeGui is not
                // called with networking unset.
                CobblemonHome.LOGGER.error("HOME: ModNetworking.HANDLER is NULL! Networking not initialized!");
                player.method_43496(class_2561.method_43470(
                    "§cHOME Error: Networking not initialized!"
                ));
                return class_1269.field_5814;
            }

            // Send packet to client to open GUI
            ModNetworking.openHomeGui(serverPlayer);
        }

        // The result depends only on level.field_9236. This return is reached after openHomeGui
        // has run, and also for players who are not a class_3222.
        return class_1269.method_29236(level.field_9236);
    }

}
