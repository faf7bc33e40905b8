// Stand-in for the system's font provider app (not served here): answers a FontsContract query
// with the font file it has (DejaVu Sans Mono and DejaVu Sans Mono Bold in the app's font
// resources) and opens it.
package com.hihonor.fontprovider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.FontsContract;

import com.hihonor.android.quanelix.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Font provider: the query is a font name; the row's file id is the font's index here.
 */
public class FontProvider extends ContentProvider {
    private static final String[] NAMES = {"DejaVu Sans Mono", "DejaVu Sans Mono Bold"};
    private static final int[] FONTS = {R.font.dejavu_sans_mono, R.font.dejavu_sans_mono_bold};

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int id = Arrays.asList(NAMES).indexOf(selectionArgs[0]);
        MatrixCursor cursor = new MatrixCursor(projection);
        cursor.newRow().add(FontsContract.Columns.FILE_ID, id).add(FontsContract.Columns.TTC_INDEX, 0)
                .add(FontsContract.Columns.WEIGHT, id == 1 ? 700 : 400).add(FontsContract.Columns.ITALIC, 0)
                .add(FontsContract.Columns.RESULT_CODE, id < 0
                        ? FontsContract.Columns.RESULT_CODE_FONT_NOT_FOUND : FontsContract.Columns.RESULT_CODE_OK);
        return cursor;
    }

    /** Opens font file id, first copying it from the font resources into the files dir. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        int id = (int) ContentUris.parseId(uri);
        File file = new File(getContext().getFilesDir(), "font" + id + ".ttf");
        if (!file.exists()) {
            try (InputStream in = getContext().getResources().openRawResource(FONTS[id]);
                    FileOutputStream out = new FileOutputStream(file)) {
                in.transferTo(out);
            } catch (IOException e) {
                throw new FileNotFoundException(e.toString());
            }
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
