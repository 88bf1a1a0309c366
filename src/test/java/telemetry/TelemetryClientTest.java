/*
 * Checks the path from TelemetryClient.log through binding to the service. The task stays
 * incomplete until the main looper delivers the binding. A binder that is not a TelemetryService
 * ends in a failed task instead of a thrown exception.
 */
package telemetry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Binder;

import example.Example;

import gmsinternal.TelemetryRecord;

import gmstasks.ResultTask;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TelemetryClientTest {
    private final Example engine = new Example();
    private final TelemetryRecord record = new TelemetryRecord(1, List.of("app_start"));

    @Test
    public void loggedRecordReachesTheService() {
        ResultTask<Void> task = engine.telemetry.log(record);
        // The binding is only delivered when the looper runs, so nothing has been sent yet.
        assertFalse(task.isComplete());
        Example.idle();
        assertTrue(task.isSuccessful());
        // The service received exactly one record, the same one that was logged.
        assertEquals(List.of(record), engine.telemetryService.received);
    }

    @Test
    public void callThatThrowsFailsTheTask() {
        // Rebinding the same intent to a plain Binder replaces the binding set in the Example
        // constructor, so createService's cast fails.
        shadowOf(engine.application).setComponentNameAndServiceForBindServiceForIntent(
                TelemetryServiceClient.serviceIntent(), new ComponentName("a", "b"), new Binder());
        ResultTask<Void> task = engine.telemetry.log(record);
        Example.idle();
        assertTrue(task.getException() instanceof ClassCastException);
    }
}
