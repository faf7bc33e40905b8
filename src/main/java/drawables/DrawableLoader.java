/*
 * Resolves a resource id to a Drawable through one static x0 call chain, adding no logic of its
 * own.
 */
package drawables;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.x0;

public abstract class DrawableLoader {

    public static Drawable getDrawable(Context context, int resId) {
        return x0.c().e(context, resId);
    }

}
