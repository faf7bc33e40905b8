/*
 * Records one startActivityForResult call for a LoadingFragment. run replays it and then clears
 * the fragment's pendingStart, so the same request fires only once.
 */
package wizard.pages;

import android.content.Intent;
import android.os.Bundle;

public final class PendingActivityStart implements Runnable {

    public final LoadingFragment fragment;

    public final Bundle options;

    public final int requestCode;

    public final Intent intent;

    public PendingActivityStart(LoadingFragment fragment, Intent intent, int requestCode,
                         Bundle options) {
        this.fragment = fragment;
        this.intent = intent;
        this.requestCode = requestCode;
        this.options = options;
    }

    @Override
    public final void run() {
        // Called from onResume, so the fragment is resumed and the call is not deferred again.
        fragment.startActivityForResult(intent, requestCode, options);
        fragment.pendingStart = null;
    }

}
