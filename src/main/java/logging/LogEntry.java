/*
 * Queued record of a log call that keeps only its argument array and the substitute logger it came
 * from. Every other LoggingEvent field returns null, or 0 for the timestamp.
 */
package logging;

import java.util.Arrays;
import java.util.List;

import org.slf4j.Marker;
import org.slf4j.event.KeyValuePair;
import org.slf4j.event.Level;
import org.slf4j.event.LoggingEvent;
import org.slf4j.helpers.SubstituteLogger;

public final class LogEntry implements LoggingEvent {
    public Object[] args;
    public SubstituteLogger source;

    public Object[] getArgumentArray() { return args; }
    /**
     * Arrays.asList gives a fixed-size list backed by the array, so changes to args show through
     * the list; null args give null.
     */
    public List<Object> getArguments() { return args == null ? null : Arrays.asList(args); }
    /**
     * The name is read from the source each time, and null when there is no source.
     */
    public String getLoggerName() { return source == null ? null : source.getName(); }
    // Level, message, markers, pairs, throwable, time and thread are not kept.
    public Level getLevel() { return null; }
    public String getMessage() { return null; }
    public List<Marker> getMarkers() { return null; }
    public List<KeyValuePair> getKeyValuePairs() { return null; }
    public Throwable getThrowable() { return null; }
    public long getTimeStamp() { return 0; }
    public String getThreadName() { return null; }
}
