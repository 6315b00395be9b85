package br.com.galvidor.egl.vogue.operation;

import java.util.List;

/**
 * Runs its steps one after another on its own thread; the first step that fails ends the list
 * with that step's error. Progress counts the steps done.
 */
public abstract class OperationList extends Operation<OperationProgress> {

    protected OperationList() {
        super(false);
    }

    /**
     * The steps, built when the list runs, so each may depend on the state the earlier work left.
     */
    protected abstract List<Operation<?>> createOperations() throws Throwable;

    @Override
    protected void doWork() throws Throwable {
        List<Operation<?>> operations = createOperations();
        int done = 0;
        for (Operation<?> operation : operations) {
            operation.run();
            if (!operation.isSuccessful()) {
                throw operation.getError();
            }
            setProgress(new OperationProgress(++done, operations.size()));
        }
    }
}
