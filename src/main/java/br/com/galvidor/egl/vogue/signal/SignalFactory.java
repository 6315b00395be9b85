package br.com.galvidor.egl.vogue.signal;

import java.util.concurrent.CopyOnWriteArrayList;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class SignalFactory {

    @Inject
    public SignalFactory() { }

    public <T> SignalImpl<T> createSignal() {
        return new SignalImpl<>();
    }

    /**
     * The dispatching side of a signal. Handlers run on the dispatching thread, in the order they
     * were added; a handler may remove itself while it runs.
     */
    public static class SignalImpl<T> implements Signal<T> {
        private final CopyOnWriteArrayList<Handler<T>> _handlers = new CopyOnWriteArrayList<>();

        SignalImpl() { }

        @Override
        public void add(Handler<T> handler) {
            _handlers.addIfAbsent(handler);
        }

        @Override
        public void remove(Handler<T> handler) {
            _handlers.remove(handler);
        }

        public void dispatch(T data) {
            for (Handler<T> handler : _handlers) {
                handler.onDispatch(data);
            }
        }
    }
}
