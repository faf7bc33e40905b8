package provider;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.FontsContract;
import android.util.LruCache;

import font.TypefaceLoader;

import java.util.ArrayList;

import util.map.ArrayMapBase;

/**
 * The font provider worker's state: typefaces fetched per query key, the callers waiting per key
 * (guarded by lock), the worker thread, and the fetch itself.
 */
public final class FontRequestWorker {
    public static final LruCache typefaceCache = new LruCache(16);
    public static final Object lock = new Object();
    public static final ArrayMapBase pendingReplies = new ArrayMapBase();
    public static final FontExecutor executor = new FontExecutor();

    /**
     * Asks the query's provider for its font files and builds the typeface for style, cached under
     * the query's id and style. No provider gives -1; a file the provider marks with a non-zero
     * code gives that code; no file that loads gives -3.
     */
    public static ProviderResult getFontSync(Context context, ProviderQuery query, int style) {
        Uri uri = new Uri.Builder().scheme("content").authority(query.authority).build();
        Uri fileBaseUri = uri.buildUpon().appendPath("file").build();
        ArrayList<FontFileEntry> entries = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(uri, new String[] {
                FontsContract.Columns.FILE_ID, FontsContract.Columns.TTC_INDEX, FontsContract.Columns.WEIGHT,
                FontsContract.Columns.ITALIC, FontsContract.Columns.RESULT_CODE},
                "query = ?", new String[] {query.query}, null)) {
            if (cursor == null) {
                return new ProviderResult(null, FontsContract.FontRequestCallback.FAIL_REASON_PROVIDER_NOT_FOUND);
            }
            while (cursor.moveToNext()) {
                entries.add(new FontFileEntry(ContentUris.withAppendedId(fileBaseUri, cursor.getLong(0)),
                        cursor.getInt(1), cursor.getInt(2), cursor.getInt(3) == 1, cursor.getInt(4)));
            }
        }
        for (FontFileEntry entry : entries) {
            if (entry.resultCode != 0) {
                return new ProviderResult(null, entry.resultCode);
            }
        }
        Typeface typeface = TypefaceLoader.impl.d(context, entries.toArray(new FontFileEntry[0]), style);
        if (typeface != null) {
            typefaceCache.put(query.id + "-" + style, typeface);
        }
        return new ProviderResult(typeface, typeface != null ? 0 : FontsContract.FontRequestCallback.FAIL_REASON_FONT_LOAD_ERROR);
    }
}
