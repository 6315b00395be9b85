package br.com.galvidor.egl.vogue.operation;

import java.util.ArrayList;
import java.util.List;

/**
 * Submits each item that needs its operation, all at once, then waits for them; the bucket fails
 * with the first error among them. Progress reported by the items becomes the bucket's progress.
 */
public abstract class OperationBucket extends Operation<OperationProgress> {

    protected OperationBucket() {
        super(false);
    }

    protected abstract OperationBucketItem[] getItems();

    protected abstract FileListDownloadProgress getInitialDownloadProgress();

    protected void onOperationSuccess() { }

    protected void onOperationFailure() { }

    protected void updateProgress(OperationProgress progress) {
        setProgress(progress);
    }

    @Override
    protected void doWork() throws Throwable {
        FileListDownloadProgress initial = getInitialDownloadProgress();
        if (initial != null) {
            updateProgress(initial);
        }
        List<Operation> submitted = new ArrayList<>();
        for (OperationBucketItem item : getItems()) {
            if (item.needsToPerformOperation()) {
                submitted.add(item.submitOperation(this::updateProgress));
            }
        }
        Throwable error = null;
        for (Operation operation : submitted) {
            while (!operation.waitForCompletion(1000)) {
                // keeps waiting: each operation ends with success or an error
            }
            if (error == null && !operation.isSuccessful()) {
                error = operation.getError();
            }
        }
        if (error != null) {
            onOperationFailure();
            throw error;
        }
        onOperationSuccess();
    }

    public interface OperationBucketItem {
        boolean needsToPerformOperation();

        Operation submitOperation(FileListDownloadOperation.DownloadTaskProgressListener listener) throws Exception;
    }
}
