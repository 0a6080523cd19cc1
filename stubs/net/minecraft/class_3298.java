// Stand-in for Minecraft's Resource (not the real game): one asset file found on the classpath.
package net.minecraft;

import java.net.URL;

public class class_3298 {
    private final URL url;

    class_3298(URL url) {
        this.url = url;
    }
}
