/*
 * Holds an index window into one chunk's elements, with the focused index, the focused entity's
 * name, the chunk and the viewable list, all in final fields. The window can be compared by
 * indices alone, or in full through equals. equals also matches the chunk by identity, and the
 * focus name and list by value. The hash uses only the indices and the focus name, so positions
 * that are equal always hash alike.
 */
package br.com.galvidor.egl.vogue.model;

import br.com.galvidor.egl.vogue.model.joins.CollectionElement;
import br.com.galvidor.egl.vogue.signal.collection.ISignalingPagedChunk;

import java.util.List;

/**
 * A window of viewable elements of one chunk (left to right index, with the focused one) and the
 * name of the focused entity. A stored position has only the focus name: no chunk, no list.
 */
public class CollectionScrollPosition {
    private final int _leftIndex;
    private final int _rightIndex;
    private final int _focusIndex;
    private final String _focusEntityName;
    private final ISignalingPagedChunk _chunk;
    private final List<CollectionElement> _viewableElements;

    public CollectionScrollPosition(int leftIndex, int rightIndex, int focusIndex, String focusEntityName,
            ISignalingPagedChunk chunk, List<CollectionElement> viewableElements) {
        _leftIndex = leftIndex;
        _rightIndex = rightIndex;
        _focusIndex = focusIndex;
        _focusEntityName = focusEntityName;
        _chunk = chunk;
        _viewableElements = viewableElements;
    }

    public int getLeftIndex() {
        return _leftIndex;
    }

    public int getRightIndex() {
        return _rightIndex;
    }

    public int getFocusIndex() {
        return _focusIndex;
    }

    public String getFocusEntityName() {
        return _focusEntityName;
    }

    public ISignalingPagedChunk getChunk() {
        return _chunk;
    }

    public List<CollectionElement> getViewableElements() {
        return _viewableElements;
    }

    /**
     * Only the three indices are compared; the chunk, the name and the list are ignored, and a
     * null other gives false.
     */
    public boolean equalsIntervalIndexWindow(CollectionScrollPosition other) {
        return other != null && _leftIndex == other._leftIndex && _rightIndex == other._rightIndex
                && _focusIndex == other._focusIndex;
    }

    /**
     * The index of the named entity in the viewable elements, or -1.
     */
    public int getViewablePosition(String focusEntityName) {
        // A null list yields -1, and with duplicate names the first match wins. focusEntityName
        // must not be null, since equals is called on it.
        for (int i = 0; _viewableElements != null && i < _viewableElements.size(); i++) {
            if (focusEntityName.equals(_viewableElements.get(i).getContentElement().getName())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CollectionScrollPosition)) {
            return false;
        }
        CollectionScrollPosition other = (CollectionScrollPosition) o;
        // The chunk must be the same instance, not merely an equal one.
        return equalsIntervalIndexWindow(other) && _chunk == other._chunk
                && (_focusEntityName == null ? other._focusEntityName == null : _focusEntityName.equals(other._focusEntityName))
                && (_viewableElements == null ? other._viewableElements == null : _viewableElements.equals(other._viewableElements));
    }

    @Override
    public int hashCode() {
        // Example: left 1, right 3, focus 2 and a null name give ((1*31+3)*31+2)*31+0 = 32736.
        return ((_leftIndex * 31 + _rightIndex) * 31 + _focusIndex) * 31 + (_focusEntityName == null ? 0 : _focusEntityName.hashCode());
    }

    @Override
    public String toString() {
        // A null viewable list is reported as 0 elements.
        return "CollectionScrollPosition[" + _leftIndex + ".." + _rightIndex + " focus " + _focusIndex + " '" + _focusEntityName
                + "' of " + (_viewableElements == null ? 0 : _viewableElements.size()) + " in " + _chunk + "]";
    }
}
