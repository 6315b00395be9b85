package br.com.galvidor.egl.vogue.collectionview.controller;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import br.com.galvidor.egl.vogue.R;
import br.com.galvidor.egl.vogue.collectionview.CollectionContext;
import br.com.galvidor.egl.vogue.collectionview.view.EntityView;
import br.com.galvidor.egl.vogue.content.IContent;
import br.com.galvidor.egl.vogue.content.delegates.IContentLifecycle.LifecycleState;
import br.com.galvidor.egl.vogue.model.joins.CollectionElement;
import br.com.galvidor.egl.vogue.operation.Operation;
import br.com.galvidor.egl.vogue.signal.Signal;
import br.com.galvidor.egl.vogue.utils.concurrent.ThreadUtils;
import br.com.galvidor.egl.vogue.utils.factories.ViewFactory;

/**
 * Binds one element of the collection to its view. The collection view controller keeps one for the
 * focused element and for its neighbours; those further away are told not to start downloads.
 */
public abstract class AbstractEntityViewController implements IContent {

    protected final CollectionContext _collectionContext;
    protected final CollectionElement _element;
    protected final ViewFactory _viewFactory;
    protected final int _viewableElementIndex;
    protected int _distanceFromFocusElement;
    protected boolean _preventNewDownloads;

    protected AbstractEntityViewController(CollectionContext collectionContext, CollectionElement element, ViewFactory viewFactory,
                                           int distanceFromFocusElement, int viewableElementIndex, boolean preventNewDownloads) {
        _collectionContext = collectionContext;
        _element = element;
        _viewFactory = viewFactory;
        _distanceFromFocusElement = distanceFromFocusElement;
        _viewableElementIndex = viewableElementIndex;
        _preventNewDownloads = preventNewDownloads;
    }

    public abstract EntityView getView();

    /**
     * Starts loading what the view shows, unless new downloads are prevented.
     */
    protected abstract void load();

    /**
     * Stops listening and lets go of the view.
     */
    public abstract void destroy();

    /**
     * The element moved relative to the focus; a controller that may download loads (if not loading already).
     */
    public void setDistanceFromFocusElement(int distance, boolean preventNewDownloads) {
        _distanceFromFocusElement = distance;
        _preventNewDownloads = preventNewDownloads;
        if (!preventNewDownloads) {
            load();
        }
    }

    /**
     * A full screen of pixels in view, half of one near it, a small share further away.
     */
    @Override
    public int getMemoryEstimate(LifecycleState state) {
        final DisplayMetrics metrics = _collectionContext.getActivity().getResources().getDisplayMetrics();
        final int screen = metrics.widthPixels * metrics.heightPixels * 4;
        switch (state) {
            case IN_VIEW:
                return screen;
            case NEAR:
                return screen / 2;
            case FAR:
                return screen / 8;
            default:
                return 0;
        }
    }

    /**
     * Starts the operation and hands it to onEnded on the UI thread once it has ended.
     */
    protected <P> void startThenOnUiThread(final Operation<P> operation, final ThreadUtils threadUtils,
                                           final Signal.Handler<Operation<P>> onEnded) {
        operation.getCompletionSignal().add(new Signal.Handler<Operation<P>>() {
            @Override
            public void onDispatch(final Operation<P> ended) {
                threadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onEnded.onDispatch(ended);
                    }
                });
            }
        });
        operation.start();
    }

    /**
     * A line of text in place of content that could not be loaded.
     */
    protected View createErrorView() {
        final TextView text = new TextView(_collectionContext.getActivity());
        text.setText(R.string.collection_load_error);
        final int padding = (int) (16 * text.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        return text;
    }
}
