package logging;

import logapi.LogTarget;
import logcore.NamedLog;

import java.util.Queue;

/**
 * Log target that writes nothing itself: every call becomes a LogEntry added to the queue passed
 * in, tagged with this target's NamedLog.
 */
public final class AsyncLogger implements LogTarget {
    public final String name;
    public final NamedLog tag;
    public final Queue<LogEntry> queue;

    public AsyncLogger(NamedLog tag_, Queue<LogEntry> queue_) {
        tag = tag_;
        name = tag_.name;
        queue = queue_;
    }

    /**
     * A null args array is stored as is. logMessage relies on this.
     */
    public final void enqueue(Object[] args) {
        LogEntry entry = new LogEntry();
        System.currentTimeMillis();
        entry.source = this.tag;
        Thread.currentThread().getName();
        entry.args = args;
        this.queue.add(entry);
    }

    @Override
    public final void logMessage() {
        enqueue(null);
    }

    @Override
    public final void logWithCode(String message, Object arg, Integer code) {
        if ((Object) code instanceof Throwable) {
            Object[] argArray = {arg};
            Throwable throwable = (Throwable) (Object) code;
            enqueue(argArray);
            return;
        }
        enqueue(new Object[]{arg, code});
    }

    @Override
    public final String getName() {
        return name;
    }
}
