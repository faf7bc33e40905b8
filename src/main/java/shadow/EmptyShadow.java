/*
 * A ShadowShape whose draw leaves the canvas unchanged.
 */
package shadow;

import android.graphics.Canvas;

public final class EmptyShadow extends ShadowShape {
    public EmptyShadow(ShadowState state) {
        super(state);
    }

    @Override
    public void draw(Canvas canvas) {}
}
