package task;

import android.os.Handler;

import provider.FontExecutor;
import provider.ProviderResult;
import provider.ReplyCallback;

import java.util.concurrent.Callable;

/**
 * Runs a fetch on the font worker, then comes back on handler's thread to hand its result to
 * reply. kind 1 is the fetch step, 2 the reply step.
 */
public final class ReplyRunnable implements Runnable {
    private final Callable callable;
    private final Handler handler;
    private final ReplyCallback reply;
    private int kind;
    private Object result;

    /**
     * executor is the worker this is handed to; kind 1 starts with the fetch.
     */
    public ReplyRunnable(FontExecutor executor, Callable callable, Handler handler, ReplyCallback reply, int kind) {
        this.callable = callable;
        this.handler = handler;
        this.reply = reply;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 1) {
            try {
                result = callable.call();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            kind = 2;
            handler.post(this);
        } else {
            reply.onReply((ProviderResult) result);
        }
    }
}
