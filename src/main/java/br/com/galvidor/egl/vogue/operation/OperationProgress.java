package br.com.galvidor.egl.vogue.operation;

/**
 * How much of an operation's work is done, in the operation's own units (bytes, files, steps).
 */
public class OperationProgress {
    public final long done;
    public final long total;

    public OperationProgress(long done, long total) {
        this.done = done;
        this.total = total;
    }

    @Override
    public String toString() {
        return done + "/" + total;
    }
}
