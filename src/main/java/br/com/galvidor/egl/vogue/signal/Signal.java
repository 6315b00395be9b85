package br.com.galvidor.egl.vogue.signal;

/**
 * A change notification: handlers added to it are called with each dispatched value.
 */
public interface Signal<T> {

    void add(Handler<T> handler);

    void remove(Handler<T> handler);

    interface Handler<T> {
        void onDispatch(T data);
    }
}
