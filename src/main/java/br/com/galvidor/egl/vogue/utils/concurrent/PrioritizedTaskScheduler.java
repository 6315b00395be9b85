/*
 * schedule adds each task to a priority queue under the scheduler's lock and then calls runNext.
 * runNext hands queued tasks to the executor until the running count reaches the limit. Each task
 * is wrapped so that when it ends it frees its slot and calls runNext again. The queue, the count
 * and the sequence are shared across threads and are only touched while holding the scheduler's
 * monitor.
 */
package br.com.galvidor.egl.vogue.utils.concurrent;

import java.util.PriorityQueue;
import java.util.concurrent.Executor;

/**
 * Queues tasks by priority and runs them on the executor, at most {@code concurrency} at a time.
 * The most urgent task (the smallest key in the key's natural order) runs first; equal keys run in
 * the order they were scheduled.
 */
public class PrioritizedTaskScheduler<K extends Comparable<? super K>, T extends Runnable> {

    private final Executor _executor;
    private final int _concurrency;
    private final PriorityQueue<Entry> _queue = new PriorityQueue<Entry>();
    /**
     * Grows by one with each schedule call and breaks ties between equal priorities.
     */
    private long _sequence = 0;
    private int _running = 0;

    public PrioritizedTaskScheduler(Executor executor, int concurrency) {
        if (concurrency < 1) {
            throw new IllegalArgumentException("concurrency must be at least 1");
        }
        _executor = executor;
        _concurrency = concurrency;
    }

    public void schedule(K priority, T task) {
        synchronized (this) {
            _queue.add(new Entry(priority, _sequence++, task));
        }
        runNext();
    }

    private void runNext() {
        while (true) {
            final Entry entry;
            synchronized (this) {
                if (_running >= _concurrency || _queue.isEmpty()) {
                    return;
                }
                entry = _queue.poll();
                _running++;
            }
            // Handed off outside the lock. The slot was already counted when the entry was polled,
            // so concurrent callers cannot together exceed the limit.
            _executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        entry.task.run();
                    } finally {
                        // The slot is freed in finally, so a task that throws still lets the next
                        // queued one start.
                        synchronized (PrioritizedTaskScheduler.this) {
                            _running--;
                        }
                        runNext();
                    }
                }
            });
        }
    }

    private final class Entry implements Comparable<Entry> {
        final K priority;
        final long sequence;
        final T task;

        Entry(K priority, long sequence, T task) {
            this.priority = priority;
            this.sequence = sequence;
            this.task = task;
        }

        @Override
        public int compareTo(Entry other) {
            int result = priority.compareTo(other.priority);
            // Example: keys 2, 1, 1 scheduled in that order run as the first 1, then the second 1,
            // then 2, as slots allow.
            return result != 0 ? result : Long.compare(sequence, other.sequence);
        }
    }
}
