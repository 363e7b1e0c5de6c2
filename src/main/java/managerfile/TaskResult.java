package managerfile;

/**
 * Outcome of a task run: a result code (0 success, 1 cancelled, 10000 error, or a task's own
 * code) and an optional detail, often an Error.
 */
public class TaskResult {
    public volatile int code = -1;
    public volatile Object detail;

    public static class Error {
        public final String message;
        /** What caused the error, or extra values such as the sizes behind a space error. */
        public final Object data;

        public Error(String message, Object data) {
            this.message = message;
            this.data = data;
        }

        @Override
        public String toString() {
            return message;
        }
    }
}
