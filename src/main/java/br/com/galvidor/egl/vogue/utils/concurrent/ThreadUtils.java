package br.com.galvidor.egl.vogue.utils.concurrent;

import android.os.Handler;
import android.os.Looper;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Runs work on the main (UI) thread.
 */
@Singleton
public class ThreadUtils {
    private final Handler _uiHandler = new Handler(Looper.getMainLooper());

    @Inject
    public ThreadUtils() { }

    public boolean isUiThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Runs the runnable now when called on the UI thread, otherwise posts it there.
     */
    public void runOnUiThread(Runnable runnable) {
        if (isUiThread()) {
            runnable.run();
        } else {
            _uiHandler.post(runnable);
        }
    }

    /**
     * Runs the runnable on the UI thread after the delay. Without a delay it runs at once when
     * called there, unless alwaysPost asks for it to run only after the current work returns.
     */
    public void postOnUiThread(Runnable runnable, long delayMillis, boolean alwaysPost) {
        if (delayMillis == 0 && !alwaysPost && isUiThread()) {
            runnable.run();
        } else {
            _uiHandler.postDelayed(runnable, delayMillis);
        }
    }
}
