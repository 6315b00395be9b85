package br.com.galvidor.egl.vogue.operation.update;

import br.com.galvidor.egl.vogue.debug.log.DpsLog;
import br.com.galvidor.egl.vogue.debug.log.DpsLogCategory;
import br.com.galvidor.egl.vogue.model.Entity;
import br.com.galvidor.egl.vogue.model.joins.UnversionedReference;
import br.com.galvidor.egl.vogue.operation.Operation;
import br.com.galvidor.egl.vogue.operation.OperationFactory;

import javax.inject.Inject;

/**
 * Checks the referenced entity for an update: refreshes its current version, which makes a newer
 * delivered version the current one.
 */
public class EntityUpdateCheckOperation extends Operation<Void> {
    @Inject OperationFactory _operationFactory;

    private final UnversionedReference<?> _reference;

    public EntityUpdateCheckOperation(UnversionedReference<?> reference) {
        super(true);
        _reference = reference;
    }

    @Override
    protected void doWork() throws Throwable {
        Entity<?> current = _reference.getCurrent();
        runStep(_operationFactory.createEntityRefreshOperation(current));
        Entity<?> updated = _reference.getCurrent();
        if (updated != current) {
            DpsLog.i(DpsLogCategory.DELIVERY, "Updated %s from version %d to %d", current.getHref(), current.getVersion(),
                    updated.getVersion());
        }
    }

    /**
     * Runs a step on this thread and fails with its error.
     */
    protected void runStep(Operation<?> step) throws Throwable {
        step.run();
        if (!step.isSuccessful()) {
            throw step.getError();
        }
    }

    @Override
    public String getThreadDescription() {
        return _reference.getCurrent().getId();
    }
}
