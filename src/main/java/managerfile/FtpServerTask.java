package managerfile;

/**
 * Base of the tasks in which the FTP server transfers files; the progress dialog titles and notifies them by this kind.
 */
public abstract class FtpServerTask extends Task {
}
