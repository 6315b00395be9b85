package br.com.galvidor.egl.vogue.content;

import br.com.galvidor.egl.vogue.content.delegates.IContentLifecycle.LifecycleState;

/**
 * The order in which content loads: by lifecycle state (IN_VIEW first), then by content type in its
 * declared order. The natural order puts the most urgent first.
 */
public final class LoadPriority implements Comparable<LoadPriority> {

    public enum ContentType {
        PAGE, OVERLAY, THUMBNAIL
    }

    private final ContentType _contentType;
    private final LifecycleState _state;

    public LoadPriority(ContentType contentType, LifecycleState state) {
        _contentType = contentType;
        _state = state;
    }

    @Override
    public int compareTo(LoadPriority other) {
        int result = _state.compareTo(other._state);
        return result != 0 ? result : _contentType.compareTo(other._contentType);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof LoadPriority && compareTo((LoadPriority) other) == 0;
    }

    @Override
    public int hashCode() {
        return _state.hashCode() * 31 + _contentType.hashCode();
    }

    @Override
    public String toString() {
        return _state + "/" + _contentType;
    }
}
