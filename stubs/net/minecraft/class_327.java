// Stand-in for Minecraft's TextRenderer (Font) (not the real game): measures text at 6 pixels per character, § formatting codes not counted.
package net.minecraft;

public class class_327 {
    class_327() {
    }

    public int method_1727(String text) {
        int chars = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\u00a7') {
                i++;
            } else {
                chars++;
            }
        }
        return chars * 6;
    }
}
