package br.com.galvidor.egl.vogue.operation;

import br.com.galvidor.egl.vogue.debug.log.DpsLog;
import br.com.galvidor.egl.vogue.debug.log.DpsLogCategory;
import br.com.galvidor.egl.vogue.signal.Signal;
import br.com.galvidor.egl.vogue.signal.SignalFactory;
import br.com.galvidor.egl.vogue.utils.concurrent.BackgroundExecutor;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

/**
 * A unit of work run off the main thread. OperationFactory builds every operation: it injects the
 * members, calls postConstruct (which creates the signals) and sets the owner. start() runs
 * doWork() on the BackgroundExecutor; run() runs it on the calling thread, as operation lists do
 * with their steps.
 *
 * @param <P> the type of the progress the operation reports
 */
public abstract class Operation<P> implements Runnable {

    @Inject BackgroundExecutor _executor;
    @Inject SignalFactory _signalFactory;
    @Inject OperationManager _operationManager;

    /**
     * The key that model setters take from an operation that changes the model; null for an
     * operation that changes nothing.
     */
    protected final Object _key;

    protected boolean _isCancelable = false;

    private Object _owner;
    private boolean _locksOwner;
    private volatile P _progress;
    private volatile Throwable _error;
    private volatile boolean _successful;
    private final CountDownLatch _finished = new CountDownLatch(1);
    private SignalFactory.SignalImpl<Operation<P>> _progressSignal;
    private SignalFactory.SignalImpl<Operation<P>> _completionSignal;

    protected Operation(boolean changesModel) {
        _key = changesModel ? this : null;
    }

    protected abstract void doWork() throws Throwable;

    public void postConstruct() {
        _progressSignal = _signalFactory.createSignal();
        _completionSignal = _signalFactory.createSignal();
    }

    public void setOwner(Object owner) {
        setOwner(owner, false);
    }

    /**
     * With locksOwner, the work runs while holding the owner's monitor, so operations that lock
     * the same owner run one at a time.
     */
    public void setOwner(Object owner, boolean locksOwner) {
        _owner = owner;
        _locksOwner = locksOwner;
    }

    public Object getOwner() {
        return _owner;
    }

    public void start() {
        _operationManager.add(this);
        _executor.execute(this);
    }

    @Override
    public void run() {
        try {
            if (_locksOwner && _owner != null) {
                synchronized (_owner) {
                    doWork();
                }
            } else {
                doWork();
            }
            _successful = true;
        } catch (Throwable t) {
            _error = t;
            DpsLog.e(DpsLogCategory.PERFORMANCE, t, "Operation failed: %s", getThreadDescription());
        } finally {
            _operationManager.remove(this);
            _finished.countDown();
            _completionSignal.dispatch(this);
        }
    }

    /**
     * Waits until the work has ended and says whether it ended within the timeout.
     */
    public boolean waitForCompletion(long timeoutMillis) throws InterruptedException {
        return _finished.await(timeoutMillis, TimeUnit.MILLISECONDS);
    }

    public boolean isDone() {
        return _finished.getCount() == 0;
    }

    public boolean isSuccessful() {
        return _successful;
    }

    public Throwable getError() {
        return _error;
    }

    public P getProgress() {
        return _progress;
    }

    protected void setProgress(P progress) {
        _progress = progress;
        _progressSignal.dispatch(this);
    }

    public Signal<Operation<P>> getProgressSignal() {
        return _progressSignal;
    }

    /**
     * Dispatched once, on the worker thread, when the work has ended with success or failure.
     */
    public Signal<Operation<P>> getCompletionSignal() {
        return _completionSignal;
    }

    public String getThreadDescription() {
        return getClass().getSimpleName();
    }
}
