/*
 * Paints each ShadowPainter subclass onto a bitmap with native graphics and checks alpha and
 * colour at points given relative to the shape's origin. Circle shadows fill their circle with a
 * blurred edge. Round-rect shadows change with flag bits 1, 2 and 4, and EmptyShadow draws
 * nothing.
 */
package shadow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShadowPainterTest {
    private Bitmap bitmap;

    private static ShadowState state(Shape shape, int w, int h, int flags, int... spots) {
        // Shapes draw at the size given by resize, so this sets the area the shadow covers.
        shape.resize(w, h);
        ShadowState state = new ShadowState();
        state.shape = shape;
        state.flags = flags;
        state.gradientColors = new int[] {Color.RED, Color.GREEN};
        state.spotColors = spots;
        return state;
    }

    private static ShadowState roundRect(int flags, int... spots) {
        // Eight radii give x and y for each of the four corners, all 20.
        float[] radii = {20, 20, 20, 20, 20, 20, 20, 20};
        return state(new RoundRectShape(radii, null, null), 200, 100, flags, spots);
    }

    // Draws on a 300 x 200 bitmap clipped to start at (40, 40), where the shape's origin goes.
    private void draw(ShadowPainter painter) {
        bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.clipRect(40, 40, 300, 200);
        painter.draw(canvas);
        // The painter must undo any transform it applied, or later drawing on the same canvas
        // would be shifted.
        assertTrue(canvas.getMatrix().isIdentity());
    }

    private int alpha(int x, int y) {
        return Color.alpha(bitmap.getPixel(40 + x, 40 + y));
    }

    @Test
    public void circleShadowFillsItsCircle() {
        draw(new CircleShadow(state(new OvalShape(), 100, 100, 0, Color.BLUE)));
        // Bitmap point (90, 90) is the circle's centre (50, 50). Point (90, 60) lies 30 px above
        // it, still inside the circle.
        assertEquals(Color.BLUE, bitmap.getPixel(90, 90));
        assertEquals(Color.BLUE, bitmap.getPixel(90, 60));
        assertTrue(alpha(50, 2) > 0); // blurred edge
        assertEquals(0, alpha(5, 5)); // outside the circle
    }

    @Test
    public void roundRectShadowDrawsEachFlag() {
        draw(new RoundRectShadow(roundRect(1)));
        // Flag 1 is strong near the bottom at y 85, fades toward y 55 and is gone at y 30 of the
        // 100 px height.
        assertTrue(alpha(100, 85) > 200);
        assertTrue(alpha(100, 55) > 0); // blurred edge
        assertEquals(0, alpha(100, 30));

        draw(new RoundRectShadow(roundRect(2)));
        // Flag 2 fills the body fully but leaves the 20 px rounded corners clear.
        assertEquals(255, alpha(100, 30));
        assertEquals(0, alpha(2, 2)); // round corner

        draw(new RoundRectShadow(roundRect(4, Color.RED)));
        // Flag 4 with one spot colour makes shape point (85, 85) red.
        assertEquals(Color.RED, bitmap.getPixel(125, 125));
        assertEquals(0, alpha(85, 110)); // oval below the shape
        assertEquals(0, alpha(150, 10));

        draw(new RoundRectShadow(roundRect(4, Color.RED, Color.BLUE)));
        // With two spot colours, the second one, blue, shows near the top edge at (145, 2).
        assertEquals(Color.BLUE, bitmap.getPixel(185, 42));
        assertEquals(0, alpha(150, -10)); // oval above the shape
    }

    @Test
    public void emptyShadowLeavesBitmap() {
        // Flags 7 set every bit, yet EmptyShadow must leave the bitmap blank.
        draw(new EmptyShadow(roundRect(7, Color.RED)));
        assertTrue(bitmap.sameAs(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888)));
    }
}
