// Stand-in for Minecraft's World (Level) (not the real game): knows whether it is the client's or the server's.
package net.minecraft;

public abstract class class_1937 implements class_1922 {
    public static final class_2960 field_25179 = class_2960.method_60655("minecraft", "overworld");
    public final boolean field_9236;

    protected class_1937(boolean isClient) {
        this.field_9236 = isClient;
    }
}
