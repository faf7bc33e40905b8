/*
 * Single-method drawing contract, implemented through ShadowShape by the shadow shapes.
 */
package shadow;

import android.graphics.Canvas;

public interface ShadowPainter {
    void draw(Canvas canvas);
}
