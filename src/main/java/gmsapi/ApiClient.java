package gmsapi;

import android.content.Context;

import com.google.android.gms.common.api.internal.TaskApiCall;

import gmsinternal.ServiceClient;

import gmstasks.ResultTask;
import gmstasks.ResultTaskSource;

/**
 * Runs task API calls against the client of one API definition, built once.
 */
public class ApiClient<O> {
    private final ServiceClient client;

    public ApiClient(Context context, ApiDefinition<O> api, O options, Settings settings) {
        // The client is built once here and shared by every execute on this instance.
        client = api.clientBuilder.build(context, options);
    }

    /** Connects the client and then runs the call; an exception from the call fails the task. */
    protected <T> ResultTask<T> execute(TaskApiCall call) {
        // The task stays incomplete until the call sets an outcome, or until the service binds at
        // all.
        ResultTaskSource<T> source = new ResultTaskSource<>();
        client.connect(() -> {
            try {
                call.doExecute(client, source);
            } catch (RuntimeException e) {
                source.setException(e);
            }
        });
        return source.getTask();
    }

    public static final class Settings {
        public static final Settings DEFAULT_SETTINGS = new Settings();

        private Settings() {}
    }
}
