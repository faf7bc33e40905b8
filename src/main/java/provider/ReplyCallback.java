/*
 * Hands one fetch result to every FontCallbackWrapper queued under key, taking that list out of
 * pendingReplies while holding the lock.
 */
package provider;

import java.util.ArrayList;

/**
 * Answers every caller waiting on key with a fetch's result.
 */
public final class ReplyCallback {
    private final String key;

    public ReplyCallback(String key) {
        this.key = key;
    }

    public void onReply(ProviderResult result) {
        ArrayList replies;
        synchronized (FontRequestWorker.lock) {
            replies = (ArrayList) FontRequestWorker.pendingReplies.remove(key);
        }
        // Callbacks run after the lock is released.
        for (Object reply : replies) {
            ((FontCallbackWrapper) reply).onReply(result);
        }
    }
}
