/*
 * Provides an API client whose log call sends one telemetry record through the service. The static
 * block builds one shared definition from a client key and TelemetryClientBuilder, and every
 * instance passes that definition to the ApiClient constructor. log wraps the record in a
 * TelemetryRequest and runs it as a task call.
 */
package telemetry;

import android.content.Context;

import com.google.android.gms.common.api.internal.TaskApiCall;

import gmsapi.ApiClient;
import gmsapi.ApiDefinition;

import gmsfeatures.FeatureSets;

import gmsinternal.TelemetryLogger;
import gmsinternal.TelemetryOptions;
import gmsinternal.TelemetryRecord;

import gmstasks.ResultTask;

public final class TelemetryClient extends ApiClient<TelemetryOptions> implements TelemetryLogger {
    private static final ApiDefinition.ClientBuilder<TelemetryServiceClient, TelemetryOptions> CLIENT_BUILDER;
    private static final ApiDefinition<TelemetryOptions> API;
    private static final ApiDefinition.ClientKey<TelemetryServiceClient> CLIENT_KEY;
    public static final int VERSION = 0;

    static {
        // The key and builder are created before the definition because the definition takes both.
        CLIENT_KEY = new ApiDefinition.ClientKey<>();
        CLIENT_BUILDER = new TelemetryClientBuilder();
        API = new ApiDefinition<>("ClientTelemetry.API", CLIENT_BUILDER, CLIENT_KEY);
    }

    public TelemetryClient(Context context, TelemetryOptions options) {
        super(context, API, options, ApiClient.Settings.DEFAULT_SETTINGS);
    }

    @Override
    public final ResultTask<Void> log(TelemetryRecord telemetryData) {
        TaskApiCall.Builder builder = TaskApiCall.builder();
        // The call declares the TELEMETRY feature set and turns off automatic resolution of
        // missing features; the returned task completes when the request sets its result.
        builder.setFeatures(FeatureSets.TELEMETRY);
        builder.setAutoResolveMissingFeatures(false);
        builder.run(new TelemetryRequest(telemetryData));
        return execute(builder.build());
    }
}
