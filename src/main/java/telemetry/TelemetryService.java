package telemetry;

import gmsinternal.TelemetryRecord;

/**
 * The telemetry service's interface, as its binder gives it.
 */
public interface TelemetryService {
    /**
     * The binder itself is cast to this interface by the client.
     */
    void send(TelemetryRecord record);
}
