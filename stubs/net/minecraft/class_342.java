// Stand-in for Minecraft's TextFieldWidget (EditBox) (not the real game): one line of text with a maximum length, typing and backspace while focused, a change listener and a placeholder.
package net.minecraft;

import java.util.function.Consumer;

public class class_342 extends class_339 {
    private final class_327 textRenderer;
    private String text = "";
    private int maxLength = 32;
    private boolean drawsBackground = true;
    private class_2561 placeholder;
    private Consumer<String> changedListener;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
        this.textRenderer = textRenderer;
    }

    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
        if (text.length() > maxLength) {
            text = text.substring(0, maxLength);
            changed();
        }
    }

    public void method_1858(boolean drawsBackground) {
        this.drawsBackground = drawsBackground;
    }

    public void method_1852(String text) {
        this.text = text.length() > maxLength ? text.substring(0, maxLength) : text;
        changed();
    }

    public void method_47404(class_2561 placeholder) {
        this.placeholder = placeholder;
    }

    public void method_1863(Consumer<String> changedListener) {
        this.changedListener = changedListener;
    }

    private void changed() {
        if (changedListener != null) {
            changedListener.accept(text);
        }
    }

    /** Text fields make no click sound. */
    @Override
    protected void method_25354(class_1144 soundManager) {
    }

    /**
     * This stub has no cursor or selection, so a character is always appended to the end of the
     * text; the game's field inserts it at the cursor.
     */
    @Override
    public boolean method_25400(char chr, int modifiers) {
        if (!method_25370() || chr == '\u00a7' || chr < ' ' || chr == 127) {
            return false;
        }
        if (text.length() < maxLength) {
            text = text + chr;
        }
        changed();
        return true;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Only Backspace (GLFW key 259) is handled, and it removes the last character; the game's
        // field also handles the arrow keys, Delete and shortcuts.
        if (!method_25370() || keyCode != 259) {
            return false;
        }
        if (!text.isEmpty()) {
            text = text.substring(0, text.length() - 1);
            changed();
        }
        return true;
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        int textX = method_46426();
        int textY = method_46427();
        int innerWidth = field_22758;
        if (drawsBackground) {
            String sprite = method_25370() ? "widget/text_field_highlighted" : "widget/text_field";
            context.method_52706(class_2960.method_60655("minecraft", sprite), method_46426(), method_46427(), field_22758, field_22759);
            textX += 4;
            textY += (field_22759 - 8) / 2;
            innerWidth -= 8;
        }
        if (text.isEmpty() && !method_25370() && placeholder != null) {
            context.method_51433(textRenderer, placeholder.getString(), textX, textY, 0xFFE0E0E0, true);
            return;
        }
        String shown = text;
        // No cursor is drawn, unlike in the game, and leading characters are dropped until the
        // rest fits.
        while (textRenderer.method_1727(shown) > innerWidth) {
            shown = shown.substring(1);
        }
        if (!shown.isEmpty()) {
            context.method_51433(textRenderer, shown, textX, textY, 0xFFE0E0E0, true);
        }
    }
}
