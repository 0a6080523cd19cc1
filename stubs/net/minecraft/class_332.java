// Stand-in for Minecraft's DrawContext (GuiGraphics) (not the real game): records fills, text, textures and tooltips at their screen positions so the host can print the screen.
package net.minecraft;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class class_332 {
    /** Text as drawn: its screen position (after the matrix), the matrix scale and the colour; {@code text} keeps its § codes. */
    public record DrawnText(String text, int x, int y, float scale, int color) {
        public String plain() {
            return text.replaceAll("\u00a7.", "");
        }
    }

    /** A filled rectangle on screen, corners after the matrix, x1 <= x2 and y1 <= y2. */
    public record DrawnFill(int x1, int y1, int x2, int y2, int color) {
    }

    /** A texture on screen, its box after the matrix, tinted by the shader colour (ARGB) in effect. */
    public record DrawnTexture(class_2960 id, int x, int y, int width, int height, int tint) {
    }

    /** A tooltip's lines and where its box's top-left lands on screen (mouse + 12, - 12, kept on screen as the game does). */
    public record DrawnTooltip(List<String> lines, int x, int y) {
    }

    private final class_4587 matrices = new class_4587();
    private final List<DrawnText> texts = new ArrayList<>();
    private final List<DrawnFill> fills = new ArrayList<>();
    private final List<DrawnTexture> textures = new ArrayList<>();
    private final List<DrawnTooltip> tooltips = new ArrayList<>();
    private final float[] shaderColor = {1, 1, 1, 1};

    public class_332() {
    }

    public class_4587 method_51448() {
        return matrices;
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        int ax = matrices.screenX(x1);
        int bx = matrices.screenX(x2);
        int ay = matrices.screenY(y1);
        int by = matrices.screenY(y2);
        fills.add(new DrawnFill(Math.min(ax, bx), Math.min(ay, by), Math.max(ax, bx), Math.max(ay, by), color));
    }

    public void method_49601(int x, int y, int width, int height, int color) {
        method_25294(x, y, x + width, y + 1, color);
        method_25294(x, y + height - 1, x + width, y + height, color);
        method_25294(x, y + 1, x + 1, y + height - 1, color);
        method_25294(x + width - 1, y + 1, x + width, y + height - 1, color);
    }

    public int method_51433(class_327 renderer, String text, int x, int y, int color, boolean shadow) {
        texts.add(new DrawnText(text, matrices.screenX(x), matrices.screenY(y), matrices.scale(), color));
        return x + renderer.method_1727(text) + (shadow ? 1 : 0);
    }

    public void method_25300(class_327 renderer, String text, int centerX, int y, int color) {
        method_51433(renderer, text, centerX - renderer.method_1727(text) / 2, y, color, true);
    }

    public void method_27534(class_327 renderer, class_2561 text, int centerX, int y, int color) {
        method_25300(renderer, text.getString(), centerX, y, color);
    }

    public void method_51438(class_327 renderer, class_2561 text, int x, int y) {
        List<String> lines = Arrays.asList(text.getString().split("\n", -1));
        int width = 0;
        for (String line : lines) {
            width = Math.max(width, renderer.method_1727(line));
        }
        int height = lines.size() == 1 ? 8 : 10 * lines.size();
        int left = x + 12;
        if (left + width > class_310.WIDTH) {
            left = Math.max(x - 24 - width, 4);
        }
        int top = y - 12;
        if (top + height + 3 > class_310.HEIGHT) {
            top = class_310.HEIGHT - height - 3;
        }
        tooltips.add(new DrawnTooltip(List.copyOf(lines), matrices.screenX(left), matrices.screenY(top)));
    }

    public void method_25290(class_2960 id, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        recordTexture(id, x, y, width, height);
    }

    /** drawGuiTexture: a named GUI sprite stretched over a box (how the widgets draw their frames). */
    void method_52706(class_2960 sprite, int x, int y, int width, int height) {
        recordTexture(sprite, x, y, width, height);
    }

    public void method_51422(float red, float green, float blue, float alpha) {
        shaderColor[0] = red;
        shaderColor[1] = green;
        shaderColor[2] = blue;
        shaderColor[3] = alpha;
    }

    private void recordTexture(class_2960 id, int x, int y, int width, int height) {
        int left = matrices.screenX(x);
        int top = matrices.screenY(y);
        int tint = channel(shaderColor[3]) << 24 | channel(shaderColor[0]) << 16 | channel(shaderColor[1]) << 8 | channel(shaderColor[2]);
        textures.add(new DrawnTexture(id, left, top, matrices.screenX(x + width) - left, matrices.screenY(y + height) - top, tint));
    }

    private static int channel(float value) {
        return Math.max(0, Math.min(255, Math.round(value * 255)));
    }

    public List<DrawnText> texts() {
        return Collections.unmodifiableList(texts);
    }

    public List<DrawnFill> fills() {
        return Collections.unmodifiableList(fills);
    }

    public List<DrawnTexture> textures() {
        return Collections.unmodifiableList(textures);
    }

    public List<DrawnTooltip> tooltips() {
        return Collections.unmodifiableList(tooltips);
    }

    /** Every tooltip line drawn, in order. */
    public List<String> tooltipLines() {
        List<String> lines = new ArrayList<>();
        for (DrawnTooltip tooltip : tooltips) {
            lines.addAll(tooltip.lines());
        }
        return lines;
    }
}
