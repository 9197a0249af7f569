package logging;

import logcore.NamedLog;

/**
 * Queued log record holding its source and arguments. args may be null.
 */
public final class LogEntry implements LogEvent {
    public Object[] args;
    public NamedLog source;
}
