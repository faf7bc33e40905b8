// Stand-in for AppCompat's font callback (not served here): receives a loaded typeface (c) or a
// failure code (d), directly or posted to a handler (b, a), the main thread when none is given.
package androidx.appcompat.widget;

import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;

/**
 * Font callback: c and d receive the result, b and a deliver it on a handler.
 */
public abstract class f0_2 {
    public abstract void c(Typeface typeface);

    public abstract void d(int reason);

    public final void b(Typeface typeface, Handler handler) {
        (handler == null ? new Handler(Looper.getMainLooper()) : handler).post(() -> c(typeface));
    }

    public final void a(int reason, Handler handler) {
        (handler == null ? new Handler(Looper.getMainLooper()) : handler).post(() -> d(reason));
    }
}
