package br.com.galvidor.egl.vogue.model.joins;

import br.com.galvidor.egl.vogue.collectionview.controller.NavigationController.ScrollDescriptor;
import br.com.galvidor.egl.vogue.model.Collection;
import br.com.galvidor.egl.vogue.model.CollectionScrollPosition;
import br.com.galvidor.egl.vogue.model.ContentElement;
import br.com.galvidor.egl.vogue.model.factory.EntityFactory;
import br.com.galvidor.egl.vogue.signal.PropertyChange;
import br.com.galvidor.egl.vogue.signal.Signal;
import br.com.galvidor.egl.vogue.signal.SignalFactory.SignalImpl;

import java.util.Collections;
import java.util.List;

/**
 * A content element at an index of its parent collection (no parent for the top-level
 * collection), with the scroll position of the element when it is itself a collection. Only the
 * focus name of the position is stored (by parent and element href).
 */
public class CollectionElement {
    private final Collection _collection;
    private final ContentElement<?> _contentElement;
    private final int _index;
    private final EntityFactory _factory;
    private final SignalImpl<List<PropertyChange<CollectionElement>>> _changedSignal;
    private final Object _lock = new Object();
    private final Object _persistLock = new Object();
    private CollectionScrollPosition _scrollPosition;
    private boolean _scrollPositionRead;

    public CollectionElement(Collection collection, ContentElement<?> contentElement, int index, EntityFactory factory) {
        _collection = collection;
        _contentElement = contentElement;
        _index = index;
        _factory = factory;
        _changedSignal = factory.getSignalFactory().createSignal();
    }

    public Collection getCollection() {
        return _collection;
    }

    public ContentElement<?> getContentElement() {
        return _contentElement;
    }

    public int getIndex() {
        return _index;
    }

    public boolean isTopLevelCollection() {
        return _collection == null && _contentElement instanceof Collection;
    }

    public Signal<List<PropertyChange<CollectionElement>>> getChangedSignal() {
        return _changedSignal;
    }

    /**
     * The position set last, else the stored one, else null.
     */
    public CollectionScrollPosition getScrollPosition() {
        synchronized (_lock) {
            if (!_scrollPositionRead) {
                _scrollPositionRead = true;
                String focus = _factory.getDatabaseUtils().readScrollPosition(getParentHref(), _contentElement.getHref());
                _scrollPosition = focus == null ? null : new CollectionScrollPosition(0, 0, 0, focus, null, null);
            }
            return _scrollPosition;
        }
    }

    /**
     * Sets the position and, when it differs or forceSync is set, stores its focus and dispatches a
     * "scrollPosition" change carrying the descriptor.
     */
    public void setScrollPosition(CollectionScrollPosition scrollPosition, ScrollDescriptor descriptor, boolean forceSync) {
        CollectionScrollPosition old;
        synchronized (_lock) {
            old = getScrollPosition();
            _scrollPosition = scrollPosition;
        }
        if (forceSync || (old == null ? scrollPosition != null : !old.equals(scrollPosition))) {
            backgroundPersist();
            _changedSignal.dispatch(Collections.singletonList(
                    new PropertyChange<CollectionElement>(this, "scrollPosition", old, scrollPosition, descriptor)));
        }
    }

    /**
     * Forgets the position in memory; the next persist stores that.
     */
    public void resetScrollPosition() {
        synchronized (_lock) {
            _scrollPositionRead = true;
            _scrollPosition = null;
        }
    }

    /**
     * Stores the focus name of the position on the background executor, as it is when the write
     * runs, so that writes finishing out of order still store the latest.
     */
    public void backgroundPersist() {
        _factory.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (_persistLock) {
                    CollectionScrollPosition position = getScrollPosition();
                    _factory.getDatabaseUtils().writeScrollPosition(getParentHref(), _contentElement.getHref(),
                            position == null ? null : position.getFocusEntityName());
                }
            }
        });
    }

    private String getParentHref() {
        return _collection == null ? "" : _collection.getHref();
    }

    @Override
    public String toString() {
        return "CollectionElement[" + _index + " " + _contentElement + "]";
    }
}
