/*
 * Checks that DrawableLoader loads the platform's ic_delete as a BitmapDrawable. It also checks
 * that Resources.NotFoundException reaches the caller, rather than a null result, for an id the
 * resources do not hold.
 */
package drawables;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DrawableLoaderTest {
    @Test
    public void loadsDrawableOrFailsForUnknownId() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(DrawableLoader.getDrawable(context, android.R.drawable.ic_delete)
                instanceof BitmapDrawable);
        assertThrows(Resources.NotFoundException.class,
                () -> DrawableLoader.getDrawable(context, 0x7f0fffff));
    }
}
