/*
 * Tests TypefaceLoader's two paths. One builds a typeface from font files in the app resources;
 * the other fetches a font by name from the provider registered under AUTHORITY, in blocking,
 * synchronous or async mode. A result comes back both as the return value and through a Callback,
 * which records the typeface given to c or the failure code given to d. Posted deliveries show up
 * only after the main looper is idled. The tests also read TypefaceLoader.typefaceCache and
 * FontRequestWorker's executor and pendingReplies.
 */
package font;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Looper;

import androidx.appcompat.widget.f0_2;

import com.hihonor.android.quanelix.R;
import com.hihonor.fontprovider.FontProvider;

import fontresource.FontFamilyFiles;
import fontresource.FontFileInfo;
import fontresource.ProviderFontRequest;

import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import provider.FontRequestWorker;
import provider.ProviderQuery;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TypefaceLoaderTest {
    private static final String AUTHORITY = "com.hihonor.fontprovider";

    private Context context;
    private Resources resources;

    /** Records what the loader delivers. */
    private static final class Callback extends f0_2 {
        Typeface typeface;
        int reason;

        @Override
        public void c(Typeface typeface) {
            this.typeface = typeface;
        }

        @Override
        public void d(int reason) {
            this.reason = reason;
        }
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        resources = context.getResources();
        // Registers FontProvider under AUTHORITY so that provider queries in the tests resolve to
        // it.
        Robolectric.setupContentProvider(FontProvider.class, AUTHORITY);
    }

    private Typeface load(String font, int fetchStrategy, int timeout, int style, Callback callback) {
        return load(new ProviderQuery(AUTHORITY, font), fetchStrategy, timeout, style, callback);
    }

    /**
     * fetchStrategy and timeout go into the ProviderFontRequest. Every call also passes
     * dejavu_sans_mono as the resource id, together with the context's own resources and the given
     * style.
     */
    private Typeface load(ProviderQuery query, int fetchStrategy, int timeout, int style, Callback callback) {
        ProviderFontRequest request = new ProviderFontRequest(query, fetchStrategy, timeout);
        return TypefaceLoader.loadTypeface(context, request, resources, R.font.dejavu_sans_mono, style, callback);
    }

    @Test
    public void fontFilesGiveStyledTypefaceCachedUnderResourceKey() {
        Callback callback = new Callback();
        FontFamilyFiles files = new FontFamilyFiles(new FontFileInfo[] {
                new FontFileInfo(R.font.dejavu_sans_mono, 400, false, 0, null),
                new FontFileInfo(R.font.dejavu_sans_mono_bold, 700, false, 0, null)});
        // Style 3 is Typeface.BOLD_ITALIC. The loader picks the 700-weight file for bold and adds
        // italic, which gives weight 700.
        Typeface typeface = TypefaceLoader.loadTypeface(context, files, resources, R.font.dejavu_sans_mono, 3, callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(700, typeface.getWeight());
        assertEquals(Typeface.BOLD_ITALIC, typeface.getStyle());
        assertSame(typeface, callback.typeface);
        // The cache key is the package name, resource id and style joined by dashes, for example
        // "com.hihonor.android.quanelix-<id>-3".
        assertSame(typeface, TypefaceLoader.typefaceCache.get("com.hihonor.android.quanelix-" + R.font.dejavu_sans_mono + "-3"));

        Callback failed = new Callback();
        // A string resource is not a font file, so loading fails: null is returned and -3 is
        // delivered through d after the idle.
        FontFamilyFiles notFonts = new FontFamilyFiles(new FontFileInfo[] {new FontFileInfo(R.string.loading, 400, false, 0, null)});
        assertNull(TypefaceLoader.loadTypeface(context, notFonts, resources, R.string.loading, 0, failed));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-3, failed.reason);
    }

    @Test
    public void blockingProviderRequestThenCache() {
        // Strategy 0 with a 5000 ms timeout blocks until the provider answers; the bold font is
        // the one the provider reports at weight 700.
        Typeface typeface = load("DejaVu Sans Mono Bold", 0, 5000, 1, new Callback());
        assertEquals(700, typeface.getWeight());
        Callback cached = new Callback();
        // A second identical request returns the same instance and hands it to the callback before
        // any idle.
        assertSame(typeface, load("DejaVu Sans Mono Bold", 0, 5000, 1, cached));
        assertSame(typeface, cached.typeface);
    }

    @Test
    public void asyncCallersOfOneKeyShareOneFetch() throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        // Occupies the worker with a task that waits on the latch, so later fetches queue behind
        // it.
        FontRequestWorker.executor.execute(() -> {
            try {
                release.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        // The busy worker makes a blocking request time out.
        assertNull(load("DejaVu Sans Mono", 0, 100, 2, new Callback()));
        Callback first = new Callback();
        Callback second = new Callback();
        // Strategy 1 returns null at once. Both callers for the same font and style must end up
        // with one shared typeface.
        assertNull(load("DejaVu Sans Mono", 1, 5000, 3, first));
        assertNull(load("DejaVu Sans Mono", 1, 5000, 3, second));
        release.countDown();
        // Queues a no-op and waits up to 5000 ms for it, so the fetch queued before it has run;
        // the idle then runs the posted callbacks.
        FontRequestWorker.executor.submitAndWait(() -> null, 5000);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(first.typeface);
        assertSame(first.typeface, second.typeface);
        // Once the replies are delivered, no callers are left registered.
        assertEquals(0, FontRequestWorker.pendingReplies.size());
    }

    @Test
    public void synchronousRequestReportsProviderCodeAndCaches() {
        Callback found = new Callback();
        // A timeout of -1 still gives back the typeface, but the callbacks arrive posted and are
        // checked only after the idle.
        Typeface typeface = load("DejaVu Sans Mono", 0, -1, 0, found);
        Callback unknown = new Callback();
        assertNull(load("No Such Font", 0, -1, 0, unknown));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(400, typeface.getWeight());
        assertSame(typeface, found.typeface);
        // The provider's RESULT_CODE_FONT_NOT_FOUND, which is 1, reaches d unchanged.
        assertEquals(1, unknown.reason);
        assertSame(typeface, load("DejaVu Sans Mono", 0, -1, 0, new Callback()));
    }

    @Test
    public void missingProviderGivesProviderNotFound() throws Exception {
        // No provider is registered under this authority.
        ProviderQuery query = new ProviderQuery("com.example.nofonts", "DejaVu Sans Mono");
        assertNull(load(query, 0, 5000, 0, new Callback()));
        Callback sync = new Callback();
        Callback first = new Callback();
        Callback second = new Callback();
        assertNull(load(query, 0, -1, 0, sync));
        assertNull(load(query, 1, 5000, 0, first));
        assertNull(load(query, 1, 5000, 0, second));
        FontRequestWorker.executor.submitAndWait(() -> null, 5000);
        shadowOf(Looper.getMainLooper()).idle();
        // All three modes report -1, FontsContract's reason code for a provider that cannot be
        // found.
        assertEquals(-1, sync.reason);
        assertEquals(-1, first.reason);
        assertEquals(-1, second.reason);
        assertEquals(0, FontRequestWorker.pendingReplies.size());
    }
}
