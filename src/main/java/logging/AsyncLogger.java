package logging;

import org.slf4j.Marker;
import org.slf4j.event.Level;
import org.slf4j.helpers.LegacyAbstractLogger;
import org.slf4j.helpers.SubstituteLogger;

import java.util.Queue;

/**
 * Log target that writes nothing itself: every call becomes a LogEntry added to the queue passed
 * in, tagged with this target's SubstituteLogger.
 */
public final class AsyncLogger extends LegacyAbstractLogger {
    public final String name;
    public final SubstituteLogger tag;
    public final Queue<LogEntry> queue;

    public AsyncLogger(SubstituteLogger tag_, Queue<LogEntry> queue_) {
        tag = tag_;
        name = tag_.getName();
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

    public final void logMessage() {
        enqueue(null);
    }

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

    @Override
    protected final void handleNormalizedLoggingCall(Level level, Marker marker, String msg, Object[] args, Throwable throwable) {
        enqueue(args);
    }

    @Override
    protected final String getFullyQualifiedCallerName() {
        return null;
    }

    // Every level is recorded.
    public final boolean isTraceEnabled() { return true; }
    public final boolean isDebugEnabled() { return true; }
    public final boolean isInfoEnabled() { return true; }
    public final boolean isWarnEnabled() { return true; }
    public final boolean isErrorEnabled() { return true; }
}
