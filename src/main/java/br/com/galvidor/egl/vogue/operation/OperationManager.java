/*
 * Tracks the operations started and not yet ended. Operation.start adds each one before handing it
 * to the executor, and Operation.run removes it when the work ends, with success or failure.
 */
package br.com.galvidor.egl.vogue.operation;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Keeps the operations that are running, so callers can find those of an owner.
 */
@Singleton
public class OperationManager {
    private final List<Operation<?>> _running = new ArrayList<>();

    @Inject
    public OperationManager() { }

    synchronized void add(Operation<?> operation) {
        _running.add(operation);
    }

    synchronized void remove(Operation<?> operation) {
        _running.remove(operation);
    }

    /**
     * Owners are matched by identity, not equals. A new list is returned, so callers can iterate
     * it while workers keep removing entries; an owner with nothing running gets an empty list.
     */
    public synchronized List<Operation<?>> getOperations(Object owner) {
        List<Operation<?>> result = new ArrayList<>();
        for (Operation<?> operation : _running) {
            if (operation.getOwner() == owner) {
                result.add(operation);
            }
        }
        return result;
    }
}
