/*
 * Draws a blurred disc inside the shape's circular outline, filled with the first spot color. The
 * disc is clipped to the circle, so the blur cannot spread past the edge.
 */
package shadow;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

public final class CircleShadow extends ShadowShape {
    public Paint paint;
    public BlurMaskFilter blurFilter;

    public Path path;

    public CircleShadow(ShadowState state) {
        super(state);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Needs at least one spot color. The color is read once here, so later changes to
        // state.spotColors do not reach this paint.
        paint.setColor(state.spotColors[0]);
        blurFilter = new BlurMaskFilter(10.0F, BlurMaskFilter.Blur.NORMAL);
        paint.setMaskFilter(blurFilter);
        path = new Path();
    }

    @Override
    public void draw(Canvas canvas) {
        // move to the clip origin
        Rect origin = canvas.getClipBounds();
        // The translation happens before save, so restore does not undo it; the matching translate
        // at the end returns the canvas to the caller's matrix.
        if (origin.left != 0 || origin.top != 0) {
            canvas.translate(origin.left, origin.top);
        }
        // save canvas state
        canvas.save();

        // reset path
        path.reset();
        // add circle to path
        path.addCircle(bounds.centerX(), bounds.centerY(), radius, Path.Direction.CCW);
        // clip canvas to the circle
        canvas.clipPath(path);
        float centerX = bounds.centerX();
        float centerY = bounds.centerY();
        canvas.drawCircle(centerX, centerY, radius, paint);
        // restore canvas state
        canvas.restore();

        if (origin.left != 0 || origin.top != 0) {
            canvas.translate(-origin.left, -origin.top);
        }
    }
}
