package provider;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * The font worker: one background thread that runs fetches in order.
 */
public final class FontExecutor {
    private final ExecutorService service = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "fonts");
        thread.setDaemon(true);
        return thread;
    });

    public void execute(Runnable runnable) {
        service.execute(runnable);
    }

    /**
     * Runs callable on the worker and waits at most timeoutMillis for its result; a timeout ends
     * in InterruptedException.
     */
    public <T> T submitAndWait(Callable<T> callable, int timeoutMillis) throws InterruptedException {
        try {
            return service.submit(callable).get(timeoutMillis, TimeUnit.MILLISECONDS);
        } catch (ExecutionException e) {
            throw new RuntimeException(e.getCause());
        } catch (TimeoutException e) {
            throw new InterruptedException("timeout");
        }
    }
}
