// Stand-in for Play services' task API call: the work that an API client runs once connected.
package com.google.android.gms.common.api.internal;

import gmscall.ClientCall;

public final class TaskApiCall {
    private final ClientCall call;

    private TaskApiCall(ClientCall call) {
        this.call = call;
    }

    public static Builder builder() {
        return new Builder();
    }

    public void doExecute(Object client, Object source) {
        call.accept(client, source);
    }

    public static final class Builder {
        private ClientCall call;

        /**
         * Both feature settings are dropped here; Play services keeps them for the call.
         */
        public Builder setFeatures(String... features) {
            return this;
        }

        public Builder setAutoResolveMissingFeatures(boolean autoResolve) {
            return this;
        }

        public Builder run(ClientCall call) {
            this.call = call;
            return this;
        }

        public TaskApiCall build() {
            return new TaskApiCall(call);
        }
    }
}
