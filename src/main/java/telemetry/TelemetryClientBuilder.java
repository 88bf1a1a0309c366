/*
 * Supplies the telemetry API definition's client builder. Each build makes a new
 * TelemetryServiceClient for the context and ignores the options.
 */
package telemetry;

import android.content.Context;

import gmsapi.ApiDefinition;

import gmsinternal.TelemetryOptions;

/**
 * Builds the telemetry service's client.
 */
public final class TelemetryClientBuilder
        implements ApiDefinition.ClientBuilder<TelemetryServiceClient, TelemetryOptions> {
    @Override
    public TelemetryServiceClient build(Context context, TelemetryOptions options) {
        return new TelemetryServiceClient(context);
    }
}
