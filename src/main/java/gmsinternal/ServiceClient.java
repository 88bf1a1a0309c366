package gmsinternal;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * A client of a bound service: binds through an intent and makes the service's interface from
 * the binder it gets.
 */
public abstract class ServiceClient implements ServiceConnection {
    private final Context context;
    private final Intent intent;
    private final List<Runnable> waiting = new ArrayList<>();
    private IBinder binder;

    protected ServiceClient(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    protected abstract Object createService(IBinder binder);

    /** Runs onConnected once the service is bound, at once when it already is. */
    public void connect(Runnable onConnected) {
        // Once bound, the callback runs at once on the caller's thread instead of waiting.
        if (binder != null) {
            onConnected.run();
            return;
        }
        waiting.add(onConnected);
        // Only the first waiting callback starts a bind, so callers that queue up share one bind.
        if (waiting.size() == 1) {
            context.bindService(intent, this, Context.BIND_AUTO_CREATE);
        }
    }

    public Object getService() {
        // Before a connection, createService receives a null binder.
        return createService(binder);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        binder = service;
        // Runs in arrival order; a callback that calls connect again runs at once because binder
        // is already set.
        while (!waiting.isEmpty()) {
            waiting.remove(0).run();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // With binder cleared and the queue empty, the next connect binds again.
        binder = null;
    }
}
