// Stand-in for AppCompat's resource manager (not served here): loads drawables from the context's resources.
package androidx.appcompat.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Resource manager as DrawableLoader calls it: c() gives the shared instance, e loads a drawable.
 */
public final class x0 {
    private static final x0 INSTANCE = new x0();

    public static x0 c() {
        return INSTANCE;
    }

    public Drawable e(Context context, int resId) {
        return context.getDrawable(resId);
    }
}
