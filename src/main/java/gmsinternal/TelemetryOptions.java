package gmsinternal;

/**
 * Options of the telemetry API; it has none to set.
 */
public final class TelemetryOptions {
}
