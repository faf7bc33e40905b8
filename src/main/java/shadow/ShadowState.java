/*
 * Mutable settings, shared by reference with each shape built from them.
 */
package shadow;

import android.graphics.drawable.shapes.Shape;

public final class ShadowState {
    public int flags;
    public Shape shape;
    public int[] gradientColors;
    public int[] spotColors;
}
