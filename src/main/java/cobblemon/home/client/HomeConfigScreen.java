package cobblemon.home.client;

import cobblemon.home.config.ModConfig;
import cobblemon.home.network.ClientPacketHandler;
import cobblemon.home.network.client.UpdateConfigPacket;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5244;

/**
 * Configuration screen for Cobblemon Home mod.
 * Uses native Minecraft config screen framework.
 */
public class HomeConfigScreen extends class_437 {

    private final class_437 parent;

    // Button dimensions
    private static final int BUTTON_WIDTH = 310;
    private static final int BUTTON_HEIGHT = 20;
    private static final int SPACING = 24;

    // Buttons
    private class_4185 transfersButton;

    // Tooltip
    private class_2561 tooltip;

    // Track whether player can edit config
    private boolean canEditConfig;
    /**
     * True on a remote server, false when an integrated server is running.
     */
    private boolean isOnServer;

    public HomeConfigScreen(class_437 parent) {
        super(class_2561.method_43471("config.cobblemon_home.title"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        super.method_25426();

        ModConfig config = ModConfig.get();
        class_310 mc = class_310.method_1551();

        // Check if player has permission to edit config
        canEditConfig = canPlayerEditConfig();

        // Check if we're on a server
        isOnServer = (mc.method_1576() == null && mc.method_1558() != null);

        // Set tooltip based on permissions
        if (canEditConfig) {
            if (isOnServer) {
                // Admin on server - changes sync immediately
                tooltip = class_2561.method_43471("config.cobblemon_home.permission_granted")
                    .method_27693("\n")
                    .method_10852(class_2561.method_43471("config.cobblemon_home.changes_immediate"));
            } else {
                // Admin in singleplayer - changes save locally
                tooltip = class_2561.method_43471("config.cobblemon_home.allow_cross_world_transfers.tooltip");
            }
        } else {
            tooltip = class_2561.method_43471("config.cobblemon_home.server_owner_only");
        }

        int centerX = this.field_22789 / 2;
        int startY = 80;

        // Cross-World Transfers button
        transfersButton = this.method_37063(class_4185.method_46430(
            getTransfersButtonText(),
            button -> {
                // Only allow toggle if player has permissions
                if (canEditConfig) {
                    // Changes the local config at once. On a server the value is also sent; in
                    // singleplayer it reaches disk only when the screen closes.
                    boolean newValue = !config.getAllowCrossWorldTransfers();
                    config.setAllowCrossWorldTransfers(newValue);
                    button.method_25355(getTransfersButtonText());

                    // If on server, send packet to server to update its config
                    if (isOnServer) {
                        // Sent after the local change, so the button already shows the new value.
                        ClientPacketHandler.sendToServer(
                            new UpdateConfigPacket(newValue)
                        );
                    }
                }
            }
        ).method_46434(centerX - BUTTON_WIDTH / 2, startY, BUTTON_WIDTH, BUTTON_HEIGHT).method_46431());

        // Disable the button if player can't edit config
        transfersButton.field_22763 = canEditConfig;

        // Done button
        this.method_37063(class_4185.method_46430(
            class_5244.field_24334,
            button -> {
                // Only save if player has permissions (client-side configs)
                if (canEditConfig && !isOnServer) {
                    // On a server the change travels by packet, so nothing is saved to local disk.
                    ModConfig.save();
                }
                this.field_22787.method_1507(parent);
            }
        ).method_46434(centerX - 100, this.field_22790 - 27, 200, BUTTON_HEIGHT).method_46431());
    }

    /**
     * Check if the player has permission to edit config.
     * Permission hierarchy:
     * - In singleplayer: Always can edit
     * - On server: Need permission level 3 to edit
     */
    private boolean canPlayerEditConfig() {
        class_310 mc = class_310.method_1551();

        // Must have a player to check permissions
        if (mc.field_1724 == null) {
            // Without a player there is nothing to check permissions against, so editing is
            // refused.
            return false;
        }

        // In singleplayer - always allow
        if (mc.method_1576() != null) {
            // An integrated server exists only for the local host, who may always edit.
            return true;
        }

        // On multiplayer server - check if player has operator permissions
        return mc.field_1724.method_5687(3);
    }

    private class_2561 getTransfersButtonText() {
        boolean enabled = ModConfig.get().getAllowCrossWorldTransfers();
        // The read-only label is grey text with a literal ON/OFF instead of the translated option
        // keys.
        if (!canEditConfig) {
            String serverControlled = class_2561.method_43471("config.cobblemon_home.server_controlled").getString();
            return class_2561.method_43470("§7" + class_2561.method_43471("config.cobblemon_home.allow_cross_world_transfers").getString() + ": §8" + (enabled ? "ON" : "OFF") + " §7(" + serverControlled + ")");
        }
        class_2561 status = enabled ? class_2561.method_43471("config.cobblemon_home.option.on") : class_2561.method_43471("config.cobblemon_home.option.off");
        return class_2561.method_43471("config.cobblemon_home.allow_cross_world_transfers")
            .method_27693(": ")
            .method_10852(status);
    }

    @Override
    public void method_25420(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        // Fixed translucent dark fill with alpha 0xD0 over the whole screen.
        graphics.method_25294(0, 0, this.field_22789, this.field_22790, 0xD0101010);
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        super.method_25394(graphics, mouseX, mouseY, partialTick);

        // Title
        graphics.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 20, 0xFFFFFF);

        // Permission warning/info message
        class_2561 warning;
        if (canEditConfig) {
            if (isOnServer) {
                warning = class_2561.method_43471("config.cobblemon_home.server_operator");
            } else {
                warning = class_2561.method_43471("config.cobblemon_home.warning");
            }
        } else {
            warning = class_2561.method_43471("config.cobblemon_home.server_admin_only");
        }
        graphics.method_27534(this.field_22793, warning, this.field_22789 / 2, 40,
            canEditConfig ? (isOnServer ? 0x55FF55 : 0xFF6B6B) : 0x888888);

        // Render tooltip if hovering over button
        if (transfersButton.method_49606()) {
            // The tooltip was chosen in init, so it reflects the permissions at the time the
            // screen opened.
            graphics.method_51438(this.field_22793, tooltip, mouseX, mouseY);
        }
    }

    @Override
    public void method_25419() {
        // Only save if player has permissions and is in singleplayer
        if (canEditConfig && !isOnServer) {
            ModConfig.save();
        }
        this.field_22787.method_1507(parent);
    }
}
