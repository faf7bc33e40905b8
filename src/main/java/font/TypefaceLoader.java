/*
 * Loads a Typeface for a font request and keeps it in a small in-process cache keyed by resource
 * package, id and style. Provider requests go through FontRequestWorker. A hit in its cache
 * returns at once; otherwise the font is queued for a later reply, fetched with a bounded wait, or
 * fetched synchronously, depending on fetch strategy and timeout. File-family requests build the
 * typeface directly from font resources. Outcomes go to the callback, and any non-null result is
 * also put into typefaceCache.
 */
package font;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;
import android.graphics.fonts.FontStyle;
import android.os.Handler;
import android.provider.FontsContract;

import androidx.appcompat.widget.f0_2;

import util.map.ArrayMapBase;
import android.util.LruCache;

import task.ReplyRunnable;

import fontresource.FontFamilyFiles;
import fontresource.FontFileInfo;
import fontresource.FontRequest;
import fontresource.ProviderFontRequest;

import provider.FontCallbackWrapper;
import provider.FontExecutor;
import provider.FontFetchTask;
import provider.FontRequestWorker;
import provider.ProviderQuery;
import provider.ProviderResult;
import provider.ReplyCallback;

import java.io.IOException;
import java.util.ArrayList;

public abstract class TypefaceLoader {
    public static final TypefaceApi29Impl impl = new TypefaceApi29Impl(4);
    /**
     * Holds at most 16 typefaces, since LruCache counts each entry as size 1 unless sizeOf is
     * overridden, and evicts the least recently used one.
     */
    public static final LruCache typefaceCache = new LruCache(16);

    /**
     * For package "app", id 42 and style 1 the key is "app-42-1"; getResourcePackageName throws
     * Resources.NotFoundException for an unknown id.
     */
    public static String createCacheKey(Resources resources, int id, int style) {
        return resources.getResourcePackageName(id) + "-" + id + "-" + style;
    }

    public static Typeface loadTypeface(Context context, FontRequest request, Resources resources, int id, int style, f0_2 callback) {
        Typeface typeface = null;
        if (request instanceof ProviderFontRequest) {
            ProviderFontRequest providerRequest = (ProviderFontRequest) request;
            // Strategy 0 makes this call produce the result itself, either with a bounded wait or
            // synchronously. Any other value queues the request and returns null.
            boolean isBlocking = providerRequest.fetchStrategy == 0;
            int timeout = providerRequest.timeout;
            ProviderQuery providerQuery = providerRequest.query;
            // Provider results are cached by query id plus style, so id "q" with style 2 gives
            // "q-2".
            String cacheKey = providerQuery.id + "-" + style;
            Typeface cachedTypeface = (Typeface) FontRequestWorker.typefaceCache.get(cacheKey);
            if (cachedTypeface != null) {
                callback.c(cachedTypeface);
                typeface = cachedTypeface;
            } else if (!isBlocking || timeout != -1) {
                FontFetchTask fontFetchTask = new FontFetchTask(context, providerQuery, style, cacheKey);
                if (!isBlocking) {
                    FontCallbackWrapper callbackWrapper = new FontCallbackWrapper(callback);
                    // true when this call created the pending list and has to start the fetch
                    boolean startsFetch;
                    // Under the lock, concurrent requests for the same key share one pending list.
                    // Only the first caller creates it and starts the fetch; later callers only
                    // append their wrapper.
                    synchronized (FontRequestWorker.lock) {
                        ArrayMapBase pendingReplies = FontRequestWorker.pendingReplies;
                        ArrayList replies = (ArrayList) pendingReplies.getOrDefault(cacheKey, null);
                        if (replies == null) {
                            replies = new ArrayList();
                            replies.add(callbackWrapper);
                            pendingReplies.put(cacheKey, replies);
                            startsFetch = true;
                        } else {
                            startsFetch = false;
                            replies.add(callbackWrapper);
                        }
                    }
                    if (startsFetch) {
                        FontExecutor executor = FontRequestWorker.executor;
                        ReplyCallback replyCallback = new ReplyCallback(cacheKey);
                        // new Handler() binds to the calling thread's Looper, so this path must
                        // run on a thread that has one.
                        Handler handler = new Handler();
                        // No typeface comes back on this path, so typeface stays null and nothing
                        // is cached here.
                        executor.execute(new ReplyRunnable(executor, fontFetchTask, handler, replyCallback, 1));
                    }
                } else {
                    try {
                        // Waits at most timeout for the fetch; an interrupt leaves typeface null,
                        // so nothing is cached.
                        typeface = FontRequestWorker.executor.submitAndWait(fontFetchTask, timeout).typeface;
                    } catch (InterruptedException unused) {
                        // interrupted while waiting: no typeface
                    }
                }
            } else {
                // Runs the provider query on the calling thread. Result 0 passes the typeface to
                // callback.b, and any other code goes to callback.a.
                ProviderResult providerResult = FontRequestWorker.getFontSync(context, providerQuery, style);
                int resultCode = providerResult.result;
                if (resultCode == 0) {
                    callback.b(providerResult.typeface, null);
                } else {
                    callback.a(resultCode, null);
                }
                typeface = providerResult.typeface;
            }
        } else {
            // Any request that is not a ProviderFontRequest is cast to FontFamilyFiles, so another
            // FontRequest type would throw ClassCastException.
            FontFamilyFiles familyFiles = (FontFamilyFiles) request;
            FontFamily.Builder builder = null;
            // Files that throw IOException are skipped; if none load, the callback receives
            // FAIL_REASON_FONT_LOAD_ERROR (-3).
            for (FontFileInfo fileInfo : familyFiles.entries) {
                try {
                    // Each file keeps its own weight, slant, collection index and variation
                    // settings, so one family can hold several faces.
                    Font font = new Font.Builder(resources, fileInfo.resourceId).setWeight(fileInfo.weight)
                            .setSlant(fileInfo.italic ? FontStyle.FONT_SLANT_ITALIC : FontStyle.FONT_SLANT_UPRIGHT)
                            .setTtcIndex(fileInfo.ttcIndex)
                            .setFontVariationSettings(fileInfo.variationSettings).build();
                    if (builder == null) {
                        builder = new FontFamily.Builder(font);
                    } else {
                        builder.addFont(font);
                    }
                } catch (IOException e) {
                    // skip font files that fail to load
                }
            }
            if (builder == null) {
                typeface = null;
            } else {
                // Style bit 1 selects bold weight (else normal) and bit 2 selects italic slant, so
                // style 3 gives bold italic.
                FontStyle fontStyle = new FontStyle((style & 1) != 0 ? FontStyle.FONT_WEIGHT_BOLD : FontStyle.FONT_WEIGHT_NORMAL,
                        (style & 2) != 0 ? FontStyle.FONT_SLANT_ITALIC : FontStyle.FONT_SLANT_UPRIGHT);
                typeface = new Typeface.CustomFallbackBuilder(builder.build()).setStyle(fontStyle).build();
            }
            if (typeface != null) {
                callback.b(typeface, null);
            } else {
                callback.a(FontsContract.FontRequestCallback.FAIL_REASON_FONT_LOAD_ERROR, null);
            }
        }
        if (typeface != null) {
            // The cache is filled under the resource-based key on every branch, including a
            // provider cache hit.
            typefaceCache.put(createCacheKey(resources, id, style), typeface);
        }
        return typeface;
    }
}
