// Stand-in for Play services' telemetry service: a local binder that keeps and prints the records it receives.
package com.google.android.gms.common.telemetry;

import android.os.Binder;

import gmsinternal.TelemetryRecord;

import java.util.ArrayList;
import java.util.List;

import telemetry.TelemetryService;

public final class TelemetryServiceBinder extends Binder implements TelemetryService {
    public final List<TelemetryRecord> received = new ArrayList<>();

    @Override
    public void send(TelemetryRecord record) {
        received.add(record);
        System.out.println("telemetry service received " + record);
    }
}
