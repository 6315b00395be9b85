/*
 * Stores a given access time on a purgeable and persists it; the purgeable must also be an Entity
 * for the cast.
 */
package br.com.galvidor.egl.vogue.operation.purge;

import br.com.galvidor.egl.vogue.model.Entity;
import br.com.galvidor.egl.vogue.model.Purgeable;
import br.com.galvidor.egl.vogue.operation.Operation;

/**
 * Records when a purgeable was last used.
 */
public class UpdateAccessedTimeOperation extends Operation<Void> {
    private final Purgeable _target;
    private final long _now;

    public UpdateAccessedTimeOperation(Purgeable target, long now) {
        super(true);
        _target = target;
        // The time is fixed by the caller at construction, not read when the operation runs.
        _now = now;
    }

    @Override
    protected void doWork() throws Throwable {
        _target.setAccessedTime(_key, _now);
        ((Entity<?>) _target).persist();
    }
}
