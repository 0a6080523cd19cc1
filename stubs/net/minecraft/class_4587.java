// Stand-in for Minecraft's MatrixStack (PoseStack) (not the real game): a stack of 2D+z scale-and-translate transforms with push, pop, translate and scale.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

public class class_4587 {
    /** Each entry maps (x, y, z) to (x*sx + tx, y*sy + ty, z*sz + tz): {sx, sy, sz, tx, ty, tz}. */
    private final Deque<float[]> stack = new ArrayDeque<>();

    class_4587() {
        stack.push(new float[] {1, 1, 1, 0, 0, 0});
    }

    public void method_22903() {
        stack.push(stack.peek().clone());
    }

    public void method_22909() {
        if (stack.size() == 1) {
            throw new IllegalStateException("MatrixStack popped more than pushed");
        }
        stack.pop();
    }

    public void method_46416(float x, float y, float z) {
        float[] m = stack.peek();
        m[3] += m[0] * x;
        m[4] += m[1] * y;
        m[5] += m[2] * z;
    }

    public void method_22904(double x, double y, double z) {
        method_46416((float) x, (float) y, (float) z);
    }

    public void method_22905(float x, float y, float z) {
        float[] m = stack.peek();
        m[0] *= x;
        m[1] *= y;
        m[2] *= z;
    }

    int screenX(float x) {
        float[] m = stack.peek();
        return Math.round(x * m[0] + m[3]);
    }

    int screenY(float y) {
        float[] m = stack.peek();
        return Math.round(y * m[1] + m[4]);
    }

    float scale() {
        return stack.peek()[0];
    }
}
