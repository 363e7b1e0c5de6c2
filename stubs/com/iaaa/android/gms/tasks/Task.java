// Stands in for the Google Play services task result (not part of this build): a finished task.
package com.iaaa.android.gms.tasks;

public class Task<T> {
    private final T result;
    private final Exception exception;

    public Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    /** The result, or the failure when it is of type failureType. */
    public <X extends Throwable> T getResult(Class<X> failureType) throws X {
        if (exception != null) {
            if (failureType.isInstance(exception)) {
                throw failureType.cast(exception);
            }
            throw new IllegalStateException(exception);
        }
        return result;
    }
}
