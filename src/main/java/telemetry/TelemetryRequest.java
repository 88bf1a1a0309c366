/*
 * Carries one telemetry record into a task call: accept casts its arguments to the service client
 * and the task source, sends the record, then completes the task with a null result.
 */
package telemetry;

import gmscall.ClientCall;

import gmsinternal.TelemetryRecord;

import gmstasks.ResultTaskSource;

public final class TelemetryRequest implements ClientCall {
    public final TelemetryRecord telemetryData;

    public TelemetryRequest(TelemetryRecord telemetryData) {
        this.telemetryData = telemetryData;
    }

    @Override
    public final void accept(Object clientObject, Object sourceObject) {
        TelemetryServiceClient client = (TelemetryServiceClient) clientObject;
        ResultTaskSource taskSource = (ResultTaskSource) sourceObject;
        ((TelemetryService) client.getService()).send(telemetryData);
        taskSource.setResult(null);
    }
}
