/*
 * AssetView shows one asset as a bitmap that its renderer makes on the shared scheduler, and sizes
 * the view to the content size times the scaling factor. setLifecycleState drives loading: a state
 * other than OUTSIDE requests a render at a priority built from the content type and that state,
 * and OUTSIDE cancels the pending render and releases the bitmap. requestRender tracks a single
 * pending future, and its callbacks run on the UI thread. A result from a future that has since
 * been replaced is released instead of shown. Finished bitmaps go through postBitmap, which swaps
 * the shown reference, and onMeasure and onDraw read that bitmap.
 */
package br.com.galvidor.egl.vogue.content;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

import br.com.galvidor.egl.vogue.MainApplication;
import br.com.galvidor.egl.vogue.articlemodel.Asset;
import br.com.galvidor.egl.vogue.collectionview.CollectionContext;
import br.com.galvidor.egl.vogue.content.delegates.IContentLifecycle;
import br.com.galvidor.egl.vogue.debug.log.DpsLog;
import br.com.galvidor.egl.vogue.debug.log.DpsLogCategory;
import br.com.galvidor.egl.vogue.image.RefCountedBitmap;
import br.com.galvidor.egl.vogue.signal.Signal;
import br.com.galvidor.egl.vogue.signal.SignalFactory;
import br.com.galvidor.egl.vogue.utils.BitmapUtils;
import br.com.galvidor.egl.vogue.utils.concurrent.ThreadUtils;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

import javax.inject.Inject;

/**
 * Shows an asset as the bitmap its renderer makes, drawn at the scaling factor (view pixels per
 * layout unit). It renders while its lifecycle state is not OUTSIDE and lets the bitmap go at
 * OUTSIDE; a render that ran out of memory is tried again at the memory manager's retry. Lifecycle and
 * scaling calls are made on the UI thread.
 */
public abstract class AssetView extends View implements IContent, IContentLifecycle {

    protected final CollectionContext _context;
    protected final Asset _asset;
    /**
     * Kept as given, while _scalingFactor carries the adjuster: an initial factor of 2 with an
     * adjuster of 0.5 gives a scaling factor of 1.
     */
    protected float _initialScalingFactor;
    protected float _scalingFactor;

    private final AbstractRenderer _renderer;
    private final LoadPriority.ContentType _contentType;
    /**
     * Multiplied into every scaling factor this view receives; RasterAssetView passes 1, so the
     * factor it gets is used unchanged.
     */
    private final float _scalingFactorAdjuster;
    /**
     * Bitmap filtering smooths the image when it is drawn at a size other than its pixel size, as
     * happens between renders while zooming.
     */
    private final Paint _paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * Reused on every draw so that onDraw allocates nothing.
     */
    private final Rect _drawRect = new Rect();
    /**
     * The render callbacks run through this executor, so they read and write _pendingRender on the
     * UI thread, as the lifecycle methods do.
     */
    private final Executor _uiExecutor = new Executor() {
        @Override
        public void execute(Runnable runnable) {
            _threadUtils.runOnUiThread(runnable);
        }
    };

    /**
     * Removes itself first, so each registration gets only one retry. It skips the render if the
     * view was unloaded in the meantime.
     */
    private final Signal.Handler<Void> _outOfMemoryRetryHandler = new Signal.Handler<Void>() {
        @Override
        public void onDispatch(Void data) {
            _memoryManager.getOutOfMemorySignal().remove(this);
            if (_state != LifecycleState.OUTSIDE) {
                requestRender();
            }
        }
    };

    /**
     * Starting at OUTSIDE means nothing renders until the first setLifecycleState call with
     * another state.
     */
    private LifecycleState _state = LifecycleState.OUTSIDE;
    /**
     * The future of the latest scheduled render, or null when none is outstanding; callbacks
     * compare against it to drop results from futures that have been replaced.
     */
    private ListenableFuture<RefCountedBitmap> _pendingRender;
    /**
     * This view holds one reference to the shown bitmap and releases it when the bitmap is
     * replaced or unloaded.
     */
    private RefCountedBitmap _bitmap;

    @Inject
    ThreadUtils _threadUtils;
    @Inject
    BitmapUtils _bitmapUtils;
    @Inject
    MemoryManager _memoryManager;

    protected AssetView(CollectionContext context, Asset asset, AbstractRenderer renderer, LoadPriority.ContentType contentType,
                        float initialScalingFactor, float scalingFactorAdjuster, SignalFactory signalFactory) {
        super(context.getActivity());
        // Injects the subclass's fields too: the subclass reads them as soon as this returns.
        MainApplication.getApplication().getApplicationGraph().inject(this);
        _context = context;
        _asset = asset;
        _renderer = renderer;
        _contentType = contentType;
        _scalingFactorAdjuster = scalingFactorAdjuster;
        _initialScalingFactor = initialScalingFactor;
        _scalingFactor = initialScalingFactor * scalingFactorAdjuster;
        if (renderer.isScalable()) {
            // One bitmap pixel per view pixel.
            renderer.setRenderScale(_scalingFactor);
        }
    }

    @Override
    public void setLifecycleState(LifecycleState state) {
        _state = state;
        if (state == LifecycleState.OUTSIDE) {
            unload();
        } else if (_bitmap == null && _pendingRender == null) {
            requestRender();
        }
    }

    /**
     * The scaling factor times the adjuster becomes the view's scale. On the final factor a scalable
     * renderer renders again at the new scale. The frame in the parent is the parent's business.
     */
    public void setScalingFactor(float initialScalingFactor, float scalingFactor, Rect contentInParentFrame, boolean isFinalFactor) {
        _initialScalingFactor = initialScalingFactor;
        _scalingFactor = scalingFactor * _scalingFactorAdjuster;
        requestLayout();
        invalidate();
        // For intermediate factors only the layout changes and the existing bitmap is stretched.
        // Comparing with the current render scale skips a render when the final factor is
        // unchanged.
        if (isFinalFactor && _renderer.isScalable() && _renderer.getRenderScale() != _scalingFactor) {
            _renderer.setRenderScale(_scalingFactor);
            // While OUTSIDE, the new scale is only stored in the renderer and is used by the next
            // render after loading.
            if (_state != LifecycleState.OUTSIDE) {
                requestRender();
            }
        }
    }

    @Override
    public int getMemoryEstimate(LifecycleState state) {
        Point size = getContentSize();
        // For example, content of 100x50 units with a scalable renderer and a factor of 2 is
        // estimated as a 200x100 ARGB_8888 bitmap; a renderer that is not scalable uses 1.
        if (state == LifecycleState.OUTSIDE || size == null) {
            return 0;
        }
        float scale = _renderer.isScalable() ? _scalingFactor : 1f;
        return _bitmapUtils.getEstimatedBitmapSizeInBytes(Math.round(size.x * scale), Math.round(size.y * scale), Bitmap.Config.ARGB_8888);
    }

    /** Shows the bitmap (on the UI thread), letting the previous one go; a bitmap arriving after unload is let go. */
    protected void postBitmap(final RefCountedBitmap bitmap) {
        _threadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked on the UI thread when the post runs, so a render that finished just
                // before an unload is released rather than shown.
                if (_state == LifecycleState.OUTSIDE) {
                    bitmap.release();
                    return;
                }
                RefCountedBitmap previous = _bitmap;
                _bitmap = bitmap;
                // The identity check keeps the bitmap that was just stored from being released
                // when the same object is posted twice.
                if (previous != null && previous != bitmap) {
                    previous.release();
                }
                // Layout is requested again because, when neither the renderer nor the asset
                // declares a size, the size comes from the new bitmap.
                requestLayout();
                invalidate();
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Point size = getContentSize();
        if (size == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // resolveSize lets the parent's specs limit the wanted size; 300x200 units at a factor
            // of 1.5 ask for 450x300 pixels.
            setMeasuredDimension(resolveSize(Math.round(size.x * _scalingFactor), widthMeasureSpec),
                resolveSize(Math.round(size.y * _scalingFactor), heightMeasureSpec));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RefCountedBitmap bitmap = _bitmap;
        // A bitmap whose pixels were already recycled is skipped rather than drawn.
        if (bitmap != null && !bitmap.getBitmap().isRecycled()) {
            _drawRect.set(0, 0, getWidth(), getHeight());
            // A null source rectangle stretches the whole bitmap over the view's bounds, so a
            // bitmap rendered at another scale still fills the view.
            canvas.drawBitmap(bitmap.getBitmap(), null, _drawRect, _paint);
        }
    }

    /** The content's size in layout units: the renderer's, else the asset's, else the shown bitmap's. */
    private Point getContentSize() {
        Point size = _renderer.getContentSize();
        if (size == null) {
            size = _asset.size;
        }
        // This fallback treats bitmap pixels as layout units and applies only when nothing else
        // declares a size.
        if (size == null && _bitmap != null) {
            size = new Point(_bitmap.getBitmap().getWidth(), _bitmap.getBitmap().getHeight());
        }
        return size;
    }

    private void requestRender() {
        if (_pendingRender != null) {
            // cancel(false) does not interrupt a render that is already running; its result still
            // reaches onSuccess, where it no longer matches _pendingRender and is released.
            _pendingRender.cancel(false);
        }
        // The state is captured so the out-of-memory report names the state the render was
        // requested at, even if the state has changed since.
        final LifecycleState state = _state;
        final ListenableFuture<RefCountedBitmap> future = _renderer.scheduleRender(new LoadPriority(_contentType, state));
        _pendingRender = future;
        Futures.addCallback(future, new FutureCallback<RefCountedBitmap>() {
            @Override
            public void onSuccess(RefCountedBitmap bitmap) {
                if (future != _pendingRender) {
                    if (bitmap != null) {
                        bitmap.release();
                    }
                    return;
                }
                _pendingRender = null;
                // A null result from the renderer leaves the current bitmap, if any, in place.
                if (bitmap != null) {
                    postBitmap(bitmap);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // Only the latest future clears the field, so a replaced future that fails or is
                // cancelled does not clear a newer pending render.
                if (future == _pendingRender) {
                    _pendingRender = null;
                }
                // Cancellations come from requestRender and unload and are expected, so they are
                // not logged.
                if (error instanceof CancellationException) {
                    return;
                }
                DpsLog.e(DpsLogCategory.CONTENT_PROCESSING, error, "Rendering failed: %s", _renderer);
                // The handler is registered before the report, so it is already listening when the
                // memory manager signals a retry.
                if (error instanceof OutOfMemoryError) {
                    _memoryManager.getOutOfMemorySignal().add(_outOfMemoryRetryHandler);
                    _memoryManager.onOutOfMemory(AssetView.this, state);
                }
            }
        }, _uiExecutor);
    }

    private void unload() {
        if (_pendingRender != null) {
            // The cancelled future's failure callback then finds it is no longer pending and
            // returns because it was cancelled.
            _pendingRender.cancel(false);
            _pendingRender = null;
        }
        if (_bitmap != null) {
            // The bitmap is invalidated after release so that onDraw draws nothing until a new
            // bitmap is posted.
            _bitmap.release();
            _bitmap = null;
            invalidate();
        }
    }
}
