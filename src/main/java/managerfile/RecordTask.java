package managerfile;

/**
 * Base of the tasks in which a recording is made and saved; the progress dialog titles and notifies them by this kind.
 */
public abstract class RecordTask extends Task {
}
