/*
 * Callbacks through which a directory scan reports its start, its stop and each directory's
 * result.
 */
package managerfile;

import java.util.List;

public interface DirectoryScanListener
{
	public void onScanStarted(List<String> paths);
    public void onScanStopped();
    public void onResultFound(final FileGroup fileGroup);
}
