// Stand-in for Minecraft's ClickableWidget (AbstractWidget) (not the real game): a box with a message, active flag, hover and focus that takes a left click inside it.
package net.minecraft;

public abstract class class_339 {
    private final int x;
    private final int y;
    protected final int field_22758;
    protected final int field_22759;
    private class_2561 message;
    public boolean field_22763 = true;
    private boolean hovered;
    private boolean focused;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.field_22758 = width;
        this.field_22759 = height;
        this.message = message;
    }

    /** render: notes whether the mouse is over the widget, then draws it. */
    public final void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        hovered = isInside(mouseX, mouseY);
        method_48579(context, mouseX, mouseY, delta);
    }

    /** renderWidget. */
    protected abstract void method_48579(class_332 context, int mouseX, int mouseY, float delta);

    /** mouseClicked: a left click inside an active widget plays the click sound and runs onClick. */
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (field_22763 && button == 0 && isInside(mouseX, mouseY)) {
            class_310 client = class_310.method_1551();
            if (client != null) {
                method_25354(client.method_1483());
            }
            method_25348(mouseX, mouseY);
            return true;
        }
        return false;
    }

    /** playDownSound. */
    protected void method_25354(class_1144 soundManager) {
        soundManager.method_4873(class_1109.method_47978(class_3417.field_15015, 1.0F));
    }

    /** onClick. */
    protected void method_25348(double mouseX, double mouseY) {
    }

    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        return false;
    }

    public boolean method_25400(char chr, int modifiers) {
        return false;
    }

    private boolean isInside(double mouseX, double mouseY) {
        return mouseX >= x && mouseY >= y && mouseX < x + field_22758 && mouseY < y + field_22759;
    }

    public boolean method_25370() {
        return focused;
    }

    public void method_25365(boolean focused) {
        this.focused = focused;
    }

    public boolean method_49606() {
        return hovered;
    }

    public class_2561 method_25369() {
        return message;
    }

    public void method_25355(class_2561 message) {
        this.message = message;
    }

    public int method_46426() {
        return x;
    }

    public int method_46427() {
        return y;
    }
}
