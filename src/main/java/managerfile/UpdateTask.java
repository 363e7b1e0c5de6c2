package managerfile;

/**
 * Base of the tasks in which an update of the app is downloaded and installed; the progress dialog titles and notifies them by this kind.
 */
public abstract class UpdateTask extends Task {
}
