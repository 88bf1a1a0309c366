/*
 * Completes the task it owns: setResult or setException stores the value and marks the task
 * complete. A later call overwrites the stored value.
 */
package gmstasks;

/**
 * The producer's side of a ResultTask.
 */
public final class ResultTaskSource<T> {
    private final ResultTask<T> task = new ResultTask<>();

    public void setResult(T result) {
        task.result = result;
        task.complete = true;
    }

    public void setException(Exception exception) {
        task.exception = exception;
        task.complete = true;
    }

    public ResultTask<T> getTask() {
        return task;
    }
}
