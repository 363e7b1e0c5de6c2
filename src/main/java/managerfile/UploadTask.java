package managerfile;

/**
 * Base of the tasks in which files are uploaded to a remote place; the progress dialog titles and notifies them by this kind.
 */
public abstract class UploadTask extends Task {
}
