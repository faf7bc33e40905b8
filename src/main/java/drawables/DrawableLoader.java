package drawables;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.x0;

import java.util.WeakHashMap;

public abstract class DrawableLoader {

    public static final Object sentinel = null;

    static {
        new ThreadLocal<>();
        new WeakHashMap<>(0);
    }

    /**
     * Passes the context and resource id through unchanged; nothing is cached or defaulted here.
     */
    public static Drawable getDrawable(Context context, int resId) {
        return x0.c().e(context, resId);
    }

}
