package app.quanelix.compat;

import android.database.Cursor;
import android.net.Uri;

import app.guide.ui.SecondFitPage;
import app.quanelix.support.LogUtil;

/**
 * Queries a second-fit app's provider for "is_update" and writes it into the page's queryResult.
 * The page reads -1 as still pending, so the task sets it when it is made.
 */
public final class UpdateQueryTask implements Runnable {
    public final SecondFitPage page;

    public final String uri;

    public UpdateQueryTask(SecondFitPage page, String uri) {
        this.page = page;
        this.uri = uri;
        page.queryResult = -1;
    }

    @Override
    public void run() {
        int result = 0;
        try (Cursor cursor = page.context.getContentResolver().query(Uri.parse(uri), null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getInt(cursor.getColumnIndexOrThrow("is_update"));
            }
        } catch (RuntimeException e) {
            LogUtil.error("UpdateQueryTask", "query failed: " + e.getMessage());
        }
        page.queryResult = result;
    }
}
