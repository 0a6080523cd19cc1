// Stand-in for Minecraft's PlayerEntity (Player) (not the real game): uuid, name, permission level and the messages the player received.
package net.minecraft;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class class_1657 {
    private final UUID uuid;
    private final String name;
    private int permissionLevel;
    private final List<class_2561> messages = new CopyOnWriteArrayList<>();

    protected class_1657(UUID uuid, String name) {
        this.uuid = uuid;
        this.name = name;
    }

    public UUID method_5667() {
        return uuid;
    }

    public class_2561 method_5477() {
        return class_2561.method_43470(name);
    }

    public boolean method_5687(int level) {
        return permissionLevel >= level;
    }

    public void setPermissionLevel(int level) {
        this.permissionLevel = level;
    }

    /**
     * Messages are only recorded for getMessages, while the real player has them sent to its
     * client.
     */
    public void method_43496(class_2561 message) {
        messages.add(message);
    }

    public List<class_2561> getMessages() {
        return messages;
    }
}
