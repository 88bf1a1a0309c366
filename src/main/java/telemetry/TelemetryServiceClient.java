/*
 * Binds to the telemetry service action in the Play services package and uses the returned binder
 * itself as the TelemetryService.
 */
package telemetry;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import gmsinternal.ServiceClient;

/**
 * The client of Play services' telemetry service.
 */
public final class TelemetryServiceClient extends ServiceClient {
    private static final String ACTION = "com.google.android.gms.common.telemetry.service.START";
    private static final String PACKAGE = "com.google.android.gms";

    public TelemetryServiceClient(Context context) {
        super(context, serviceIntent());
    }

    public static Intent serviceIntent() {
        return new Intent(ACTION).setPackage(PACKAGE);
    }

    @Override
    protected TelemetryService createService(IBinder binder) {
        // A binder that is not a TelemetryService throws ClassCastException here;
        // TelemetryClientTest expects that to fail the task.
        return (TelemetryService) binder;
    }
}
