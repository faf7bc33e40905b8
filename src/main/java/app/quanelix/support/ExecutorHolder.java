/*
 * A process-wide singleton holding one executor for background tasks.
 */
package app.quanelix.support;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds the app's shared executor for background work.
 */
public final class ExecutorHolder {
    private static final ExecutorHolder INSTANCE = new ExecutorHolder();

    /**
     * A cached pool starts threads on demand and reuses idle ones.
     */
    public final ExecutorService executor = Executors.newCachedThreadPool();

    private ExecutorHolder() {
    }

    public static ExecutorHolder getInstance() {
        return INSTANCE;
    }
}
