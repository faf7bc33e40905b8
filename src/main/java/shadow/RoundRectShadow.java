/*
 * Draws a layered shadow for a rounded-rectangle shape, with each layer switched on by a bit of
 * state.flags: 1 a blurred strip along the bottom, 2 a gradient fill of the whole shape, 4 blurred
 * spot ovals clipped to the shape. Layers are painted in that order, so later ones cover earlier
 * ones. Paints and blur filters are created once and reused, which is why each layer clears its
 * shader or mask filter after drawing.
 */
package shadow;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

public final class RoundRectShadow extends ShadowShape {
    public Paint gradientPaint;
    public Paint ambientPaint;
    public Paint spotPaint;

    public Path path;

    public BlurMaskFilter spotBlur;
    public BlurMaskFilter gradientBlur;

    public RoundRectShadow(ShadowState state) {
        super(state);
        gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ambientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        spotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        path = new Path();
        spotBlur = new BlurMaskFilter(20.0F, BlurMaskFilter.Blur.NORMAL);
        gradientBlur = new BlurMaskFilter(10.0F, BlurMaskFilter.Blur.NORMAL);
    }

    @Override
    public void draw(Canvas canvas) {
        // move to the clip origin
        Rect origin = canvas.getClipBounds();
        // Translated before save, so restore leaves this offset in place until the reverse
        // translate at the end.
        if (origin.left != 0 || origin.top != 0) {
            canvas.translate(origin.left, origin.top);
        }
        // save canvas state
        canvas.save();

        // flag 1: blurred gradient along the bottom edge
        boolean gradient = (state.flags & 1) > 0;
        if (gradient) {
            float gradientOffset = 40;
            float gradientOffsetLeft = 24;
            float gradientOffsetRight = 1;

            // The insets are fixed pixels; for 200 by 100 bounds the strip runs from left 24, top
            // 60 to right 176, bottom 99.
            RectF rect = new RectF(
                        gradientOffsetLeft,
                        bounds.height() - gradientOffset,
                        bounds.width() - gradientOffsetLeft,
                        bounds.height() - gradientOffsetRight);

            // Null positions space gradientColors evenly; LinearGradient needs at least two
            // colors.
            LinearGradient shader = new LinearGradient(
                    rect.left,
                    rect.top,
                    rect.right,
                    rect.bottom,
                    state.gradientColors,
                    null,
                    Shader.TileMode.CLAMP);

            gradientPaint.setShader(shader);
            gradientPaint.setMaskFilter(gradientBlur);
            canvas.drawRoundRect(rect, 20.0F, 20.0F, gradientPaint);
            gradientPaint.setShader(null);
            gradientPaint.setMaskFilter(null);
        }

        // flag 2: gradient fill over the whole shape
        if ((state.flags & 2) > 0) {
            // Runs diagonally from the top-left to the bottom-right corner of the bounds.
            LinearGradient shader = new LinearGradient(
                            0.0F,
                            0.0F,
                            bounds.width(),
                            bounds.height(),
                            state.gradientColors,
                            null,
                            Shader.TileMode.CLAMP);

            ambientPaint.setShader(shader);
            canvas.drawRoundRect(bounds, radius, radius, ambientPaint);
            ambientPaint.setShader(null);
        }

        // flag 4: blurred spot ovals clipped to the shape
        boolean hasSpot = (state.flags & 4) > 0;
        if (hasSpot) {
            // reset path
            path.rewind();
            // add rounded rectangle to path
            // The clip stays until restore, so both spot ovals are cut to the rounded rectangle.
            path.addRoundRect(bounds, radius, radius, Path.Direction.CCW);
            // clip canvas to the rounded rectangle
            canvas.clipPath(path);
            // draw shadow

            spotPaint.setMaskFilter(spotBlur);

            // Offsets are fractions of the bounds. For 0,0 to 200 by 100 this oval spans 30 to 140
            // across and 32 to 145 down, so its lower part is clipped off.
            RectF rectF = new RectF();
            rectF.left = bounds.left + (bounds.width() * 0.15F);
            rectF.top = bounds.top + (bounds.height() * 0.32F);
            rectF.right = rectF.left + (bounds.width() * 0.55F);
            rectF.bottom = rectF.top + (bounds.height() * 1.13F);
            spotPaint.setColor(state.spotColors[0]);
            canvas.drawOval(rectF, spotPaint);

            // A second color adds an oval lying mostly above the shape; for the same bounds it
            // spans 90 to 200 across and -92 to 38 down.
            if (state.spotColors.length > 1) {
                rectF = new RectF();
                rectF.left = bounds.left + (bounds.width() * 0.45F);
                rectF.top = bounds.top - (bounds.height() * 0.92F);
                rectF.right = rectF.left + (bounds.width() * 0.55F);
                rectF.bottom = rectF.top + (bounds.height() * 1.3F);
                spotPaint.setColor(state.spotColors[1]);
                canvas.drawOval(rectF, spotPaint);
            }

            spotPaint.setMaskFilter(null);
        }
        // restore canvas state
        canvas.restore();
        // move back from the clip origin
        if (origin.left != 0 || origin.top != 0) {
            canvas.translate(-origin.left, -origin.top);
        }
    }
}
