package font;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;
import android.graphics.fonts.FontStyle;
import android.os.Handler;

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

/**
 * Loads typefaces either from a font provider query or from bundled font files, and caches every
 * non-null result.
 */
public abstract class TypefaceLoader {
    public static final TypefaceApi29Impl impl = new TypefaceApi29Impl(4);
    /**
     * Holds typefaces returned by loadTypeface, keyed by createCacheKey.
     */
    public static final LruCache typefaceCache = new LruCache(16);

    /**
     * Key is package name, resource id and style joined by dashes, e.g. package "pkg", id
     * 2131361793, style 1 gives "pkg-2131361793-1". getResourcePackageName throws
     * Resources.NotFoundException for an unknown id.
     */
    public static String createCacheKey(Resources resources, int id, int style) {
        return resources.getResourcePackageName(id) + "-" + id + "-" + style;
    }

    /**
     * Returns null when nothing loads. The non-blocking provider path always returns null and
     * delivers its result later through callback.
     */
    public static Typeface loadTypeface(Context context, FontRequest request, Resources resources, int id, int style, f0_2 callback) {
        Typeface typeface = null;
        boolean isBlocking;
        ProviderFontRequest providerRequest;
        int queryFetchFirst;
        LruCache fontCache;
        int flushCache;
        String flushCallbacks;
        FontFetchTask fontFetchTask;
        ProviderResult providerResult;
        int resultCode;
        FontCallbackWrapper delegatingCalback;
        FontExecutor execServicer;

        if (request instanceof ProviderFontRequest) {
            providerRequest = (ProviderFontRequest) request;
            isBlocking = providerRequest.fetchStrategy == 0;
            queryFetchFirst = providerRequest.timeout;
            ProviderQuery providerQuery = providerRequest.query;
            fontCache = FontRequestWorker.typefaceCache;
            // One key per query and style, shared by the provider cache and the pending-reply
            // list.
            flushCallbacks = providerQuery.id + "-" + style;
            Typeface cachedTypeface = (Typeface) fontCache.get(flushCallbacks);
            if (cachedTypeface != null) {
                callback.c(cachedTypeface);
                typeface = cachedTypeface;
            } else if (!isBlocking || queryFetchFirst != -1) {
                fontFetchTask = new FontFetchTask(context, providerQuery, style, flushCallbacks);
                if (!isBlocking) {
                    delegatingCalback = new FontCallbackWrapper(callback);
                    Object object = FontRequestWorker.lock;
                    // Lookup and insert happen under one lock, so only the first caller for a key
                    // starts a fetch and later callers just join its list.
                    synchronized (object) {
                        ArrayMapBase arrayMapBase = FontRequestWorker.pendingReplies;
                        ArrayList arrayList = (ArrayList) arrayMapBase.getOrDefault(flushCallbacks, null);
                        // 1 when this call created the pending list and has to start the fetch
                        if (arrayList == null) {
                            ArrayList arrayList1 = new ArrayList();
                            arrayList1.add(delegatingCalback);
                            arrayMapBase.put(flushCallbacks, arrayList1);
                            flushCache = 1;
                        } else {
                            flushCache = 0;
                            arrayList.add(delegatingCalback);
                        }
                    }
                    if (flushCache != 0) {
                        execServicer = FontRequestWorker.executor;
                        ReplyCallback fontReplyCallback = new ReplyCallback(flushCallbacks);
                        // new Handler() binds to this thread's Looper and throws if the thread has
                        // none.
                        Handler handler = new Handler();
                        execServicer.execute(new ReplyRunnable(execServicer, fontFetchTask, handler, fontReplyCallback, 1));
                    }
                } else {
                    try {
                        // Waits at most the request's timeout; on interrupt the typeface stays
                        // null.
                        providerResult = (ProviderResult) FontRequestWorker.executor.submitAndWait(fontFetchTask, queryFetchFirst);
                        typeface = providerResult.typeface;
                    } catch (InterruptedException unused) {
                        // interrupted while waiting: no typeface
                    }
                }
            } else {
                ProviderResult providerResult2 = FontRequestWorker.getFontSync(context, providerQuery, style);
                providerResult = providerResult2;
                resultCode = providerResult.result;
                // Result 0 is success; any other code is passed to the callback unchanged.
                if (resultCode == 0) {
                    callback.b(providerResult.typeface, null);
                } else {
                    callback.a(resultCode, null);
                }
                typeface = providerResult.typeface;
            }
        } else {
            FontFamilyFiles familyFiles = (FontFamilyFiles) request;
            FontFamily.Builder builder = null;
            // Files that throw IOException are skipped; if none load, the callback receives -3.
            for (FontFileInfo fileInfo : familyFiles.entries) {
                try {
                    Font font = new Font.Builder(resources, fileInfo.resourceId).setWeight(fileInfo.weight)
                            .setSlant(fileInfo.italic ? 1 : 0).setTtcIndex(fileInfo.ttcIndex)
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
                // Style bit 1 selects weight 700 (else 400) and bit 2 selects italic slant, so
                // style 3 gives bold italic.
                FontStyle fontStyle = new FontStyle((style & 1) != 0 ? 700 : 400, (style & 2) != 0 ? 1 : 0);
                typeface = new Typeface.CustomFallbackBuilder(builder.build()).setStyle(fontStyle).build();
            }
            if (typeface != null) {
                callback.b(typeface, null);
            } else {
                callback.a(-3, null);
            }
        }
        // Stored under the resource key as well, whichever path produced the typeface.
        if (typeface != null) {
            typefaceCache.put(createCacheKey(resources, id, style), typeface);
        }
        return typeface;
    }
}
