// Stand-in for Minecraft's ServerWorld (ServerLevel) (not the real game): a server's world with its seed.
package net.minecraft;

public class class_3218 extends class_1937 {
    private final long seed;

    public class_3218(long seed) {
        super(false);
        this.seed = seed;
    }

    public long method_8412() {
        return seed;
    }
}
