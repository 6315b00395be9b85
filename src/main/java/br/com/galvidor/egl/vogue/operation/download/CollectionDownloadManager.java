/*
 * Reacts to scroll position changes by downloading the focused content. The position manager's
 * signal calls the handler, which scans the position's viewable elements for the one matching this
 * collection and the focus name. When that element's content is dynamic and not installed, a deep
 * download-and-parse bucket is built from the application graph's OperationFactory and started on
 * the background executor.
 */
package br.com.galvidor.egl.vogue.operation.download;

import br.com.galvidor.egl.vogue.MainApplication;
import br.com.galvidor.egl.vogue.collectionview.controller.CollectionScrollPositionManager;
import br.com.galvidor.egl.vogue.model.Collection;
import br.com.galvidor.egl.vogue.model.CollectionScrollPosition;
import br.com.galvidor.egl.vogue.model.DynamicContent;
import br.com.galvidor.egl.vogue.model.joins.CollectionElement;
import br.com.galvidor.egl.vogue.operation.OperationFactory;
import br.com.galvidor.egl.vogue.signal.PropertyChange;
import br.com.galvidor.egl.vogue.signal.Signal;
import br.com.galvidor.egl.vogue.signal.SignalFactory;

/**
 * Downloads the content a collection's scroll position focuses (when told to download the
 * focused content): each time the focus moves to an element of the collection whose content is
 * not installed, its download and parse starts.
 */
public class CollectionDownloadManager {
    private final Collection _collection;

    private final Signal.Handler<PropertyChange<CollectionScrollPositionManager>> _positionHandler =
            new Signal.Handler<PropertyChange<CollectionScrollPositionManager>>() {
                @Override
                public void onDispatch(PropertyChange<CollectionScrollPositionManager> change) {
                    downloadFocused((CollectionScrollPosition) change.getNewValue());
                }
            };

    public CollectionDownloadManager(Collection collection, boolean downloadFocusedContent,
            CollectionScrollPositionManager positionManager, SignalFactory signalFactory) {
        _collection = collection;
        // Without this flag the handler is never added, so this manager downloads nothing.
        if (downloadFocusedContent) {
            positionManager.getPositionChangedSignal().add(_positionHandler);
        }
    }

    private void downloadFocused(CollectionScrollPosition position) {
        // With no position or no focused name there is nothing to match, so nothing starts.
        if (position == null || position.getFocusEntityName() == null) {
            return;
        }
        // An element counts only if it belongs to this collection, its content's name equals the
        // focus name, and that content is dynamic and not yet installed.
        for (CollectionElement element : position.getViewableElements()) {
            if (element.getCollection() == _collection
                    && position.getFocusEntityName().equals(element.getContentElement().getName())
                    && element.getContentElement() instanceof DynamicContent
                    && !((DynamicContent) element.getContentElement()).isInstalled()) {
                // The last argument, true, asks for a deep download, so shared resources' files
                // are fetched as well.
                MainApplication.getApplication().getApplicationGraph().get(OperationFactory.class)
                        .createDynamicContentDownloadAndParseOperationBucket(
                                (DynamicContent) element.getContentElement(), element, true).start();
                // Stops after the first match, so each position change starts at most one
                // download.
                return;
            }
        }
    }
}
