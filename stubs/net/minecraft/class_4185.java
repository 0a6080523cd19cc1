// Stand-in for Minecraft's ButtonWidget (Button) (not the real game): a button built with a message and a press action, drawn as a sprite with its message centred.
package net.minecraft;

public class class_4185 extends class_339 {
    /** PressAction. */
    public interface class_4241 {
        void onPress(class_4185 button);
    }

    private final class_4241 onPress;

    protected class_4185(int x, int y, int width, int height, class_2561 message, class_4241 onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    public static class_7845 method_46430(class_2561 message, class_4241 onPress) {
        return new class_7845(message, onPress);
    }

    /**
     * Only a click reaches onPress here. The game's button also presses on Enter or Space while
     * focused, but this stub inherits a key handler that always returns false.
     */
    @Override
    protected void method_25348(double mouseX, double mouseY) {
        onPress.onPress(this);
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        String sprite = !field_22763 ? "widget/button_disabled" : method_49606() || method_25370() ? "widget/button_highlighted" : "widget/button";
        context.method_52706(class_2960.method_60655("minecraft", sprite), method_46426(), method_46427(), field_22758, field_22759);
        int color = field_22763 ? 0xFFFFFFFF : 0xFFA0A0A0;
        context.method_27534(class_310.method_1551().field_1772, method_25369(), method_46426() + field_22758 / 2, method_46427() + (field_22759 - 8) / 2, color);
    }

    /** Builder. */
    public static class class_7845 {
        private final class_2561 message;
        private final class_4241 onPress;
        private int x;
        private int y;
        private int width = 150;
        private int height = 20;

        class_7845(class_2561 message, class_4241 onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public class_7845 method_46434(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public class_4185 method_46431() {
            return new class_4185(x, y, width, height, message, onPress);
        }
    }
}
