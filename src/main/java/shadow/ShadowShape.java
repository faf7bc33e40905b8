/*
 * Base for the shadow shapes. The constructor reads the state's shape outline once, taking its
 * corner radius and bounds of the outline's size anchored at 0,0, so later changes to the shape
 * are not picked up.
 */
package shadow;

import android.graphics.Outline;
import android.graphics.Rect;
import android.graphics.RectF;

public abstract class ShadowShape implements ShadowPainter {
    public final RectF bounds;
    public final ShadowState state;
    public float radius;

    public ShadowShape(ShadowState state) {
        this.bounds = new RectF();
        this.state = state;

        Outline outline = new Outline();
        state.shape.getOutline(outline);
        radius = outline.getRadius();

        Rect rect = new Rect();
        outline.getRect(rect);
        bounds.right = rect.width();
        bounds.bottom = rect.height();
    }
}
