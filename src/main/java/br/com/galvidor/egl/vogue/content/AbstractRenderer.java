package br.com.galvidor.egl.vogue.content;

import android.graphics.Point;

import br.com.galvidor.egl.vogue.image.RefCountedBitmap;
import br.com.galvidor.egl.vogue.utils.concurrent.PrioritizedTaskScheduler;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;

import java.util.concurrent.Callable;

/**
 * Renders an asset into a bitmap. Renders run on the shared scheduler, the most urgent first.
 */
public abstract class AbstractRenderer {

    private final PrioritizedTaskScheduler<LoadPriority, ListenableFutureTask<?>> _scheduler;
    // The content's size in layout units, when the asset declares one.
    protected volatile Point _declaredSize;
    // Bitmap pixels per layout unit, for renderers that are scalable.
    protected volatile float _renderScale = 1f;

    protected AbstractRenderer(PrioritizedTaskScheduler<LoadPriority, ListenableFutureTask<?>> scheduler) {
        _scheduler = scheduler;
    }

    /** Renders now, on the calling thread; the caller owns the returned bitmap (null if nothing could be rendered). */
    public abstract RefCountedBitmap render() throws Exception;

    void setContentDeclaredSize(Point size) {
        _declaredSize = size;
    }

    /** The size of what this renders, in layout units; null when unknown. */
    Point getContentSize() {
        return _declaredSize;
    }

    boolean isScalable() {
        return false;
    }

    float getRenderScale() {
        return _renderScale;
    }

    void setRenderScale(float renderScale) {
        _renderScale = renderScale;
    }

    /** Queues a render at the priority; cancelling the future before it runs drops it. */
    ListenableFuture<RefCountedBitmap> scheduleRender(LoadPriority priority) {
        ListenableFutureTask<RefCountedBitmap> task = ListenableFutureTask.create(new Callable<RefCountedBitmap>() {
            @Override
            public RefCountedBitmap call() throws Exception {
                return render();
            }
        });
        _scheduler.schedule(priority, task);
        return task;
    }
}
