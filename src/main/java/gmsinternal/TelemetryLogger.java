package gmsinternal;

import gmstasks.ResultTask;

/**
 * Logs telemetry records; each log gives a task that completes once the record is sent.
 */
public interface TelemetryLogger {
    /**
     * The returned task may still be incomplete, so check isComplete before reading it.
     */
    ResultTask<Void> log(TelemetryRecord telemetryData);
}
