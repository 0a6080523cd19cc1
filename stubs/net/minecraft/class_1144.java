// Stand-in for Minecraft's SoundManager (not the real game): records the sounds played, in order; nothing is heard.
package net.minecraft;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class class_1144 {
    private final List<class_1109> played = new CopyOnWriteArrayList<>();

    class_1144() {
    }

    public void method_4873(class_1109 sound) {
        played.add(sound);
    }

    /** Host: the sounds played so far. */
    public List<class_1109> played() {
        return Collections.unmodifiableList(played);
    }
}
