package gmsinternal;

import java.util.List;

/**
 * What a caller logs: the telemetry config version and its entries.
 */
public final class TelemetryRecord {
    public final int version;
    public final List<String> entries;

    public TelemetryRecord(int version, List<String> entries) {
        this.version = version;
        // Keeps the caller's list itself, so later changes to that list show in the record.
        this.entries = entries;
    }

    @Override
    public String toString() {
        return "TelemetryRecord{version=" + version + ", entries=" + entries + "}";
    }
}
