/*
 * slf4j logger that defers logging: every log call becomes a LogEntry added to a queue supplied at
 * construction. Only the arguments and the source logger are kept, not the message text, level or
 * throwable. Every level reports as enabled, so no call is filtered out before it reaches the
 * queue.
 */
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
    /**
     * Set as the source of each entry; its name is also cached as this logger's name.
     */
    public final SubstituteLogger tag;
    public final Queue<LogEntry> queue;

    public AsyncLogger(SubstituteLogger tag, Queue<LogEntry> queue) {
        this.tag = tag;
        name = tag.getName();
        this.queue = queue;
    }

    /**
     * Uses Queue.add, so a capacity-limited queue that is full throws instead of dropping the
     * entry.
     */
    public final void enqueue(Object[] args) {
        LogEntry entry = new LogEntry();
        entry.source = this.tag;
        entry.args = args;
        this.queue.add(entry);
    }

    /**
     * Records an entry with null arguments.
     */
    public final void logMessage() {
        enqueue(null);
    }

    /**
     * Stores the argument and the code as arguments; the message string is not kept.
     */
    public final void logWithCode(String message, Object arg, Integer code) {
        if ((Object) code instanceof Throwable) {
            enqueue(new Object[]{arg});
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
        // No caller boundary name is given to the base class.
        return null;
    }

    // Every level is recorded.
    public final boolean isTraceEnabled() { return true; }
    public final boolean isDebugEnabled() { return true; }
    public final boolean isInfoEnabled() { return true; }
    public final boolean isWarnEnabled() { return true; }
    public final boolean isErrorEnabled() { return true; }
}
