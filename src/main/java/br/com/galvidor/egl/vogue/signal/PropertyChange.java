/*
 * Immutable record of one property change: the constructor fills five final fields and the getters
 * return them unchanged, with values typed as Object so any property fits.
 */
package br.com.galvidor.egl.vogue.signal;

/**
 * Describes one changed property of a source object, with the descriptor of the change.
 */
public class PropertyChange<T> {
    private final T _source;
    private final String _propertyName;
    private final Object _oldValue;
    private final Object _newValue;
    private final Object _descriptor;

    /**
     * No argument is checked, so any of them, null included, is stored as given.
     */
    public PropertyChange(T source, String propertyName, Object oldValue, Object newValue, Object descriptor) {
        _source = source;
        _propertyName = propertyName;
        _oldValue = oldValue;
        _newValue = newValue;
        _descriptor = descriptor;
    }

    public T getSource() {
        return _source;
    }

    public String getPropertyName() {
        return _propertyName;
    }

    public Object getOldValue() {
        return _oldValue;
    }

    public Object getNewValue() {
        return _newValue;
    }

    public Object getDescriptor() {
        return _descriptor;
    }
}
