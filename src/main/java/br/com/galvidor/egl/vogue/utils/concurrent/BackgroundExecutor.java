package br.com.galvidor.egl.vogue.utils.concurrent;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The pool that runs work off the main thread. It grows as needed, so work that waits for other
 * work it submitted (operation buckets) cannot starve it.
 */
@Singleton
public class BackgroundExecutor implements Executor {
    private final ExecutorService _pool = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "background");
        thread.setDaemon(true);
        return thread;
    });

    @Inject
    public BackgroundExecutor() { }

    @Override
    public void execute(Runnable runnable) {
        _pool.execute(runnable);
    }
}
