package gmsapi;

import android.content.Context;

import gmsinternal.ServiceClient;

/**
 * Names an API and says how its client is built.
 */
public final class ApiDefinition<O> {
    final ClientBuilder<?, O> clientBuilder;

    public ApiDefinition(String name, ClientBuilder<?, O> clientBuilder, ClientKey<?> clientKey) {
        this.clientBuilder = clientBuilder;
    }

    public static final class ClientKey<C> {
    }

    /**
     * ApiClient calls this once per instance, with the options it was given.
     */
    public interface ClientBuilder<C extends ServiceClient, O> {
        C build(Context context, O options);
    }
}
