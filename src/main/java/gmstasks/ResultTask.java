package gmstasks;

/**
 * The outcome of an asynchronous call, completed through its ResultTaskSource.
 */
public final class ResultTask<T> {
    boolean complete;
    T result;
    Exception exception;

    public boolean isComplete() {
        return complete;
    }

    /**
     * A completed task with no exception counts as success, even with a null result.
     */
    public boolean isSuccessful() {
        return complete && exception == null;
    }

    public T getResult() {
        return result;
    }

    public Exception getException() {
        return exception;
    }
}
