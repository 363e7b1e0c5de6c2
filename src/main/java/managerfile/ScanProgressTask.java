package managerfile;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.FileExplorerApplication;

/**
 * Adds the processed counts and sizes reported through events to the progress
 * and publishes it.
 */
public class ScanProgressTask extends Task {

	/**
	 * Events 1 and 2 carry a Long increment in params[0] and the current path in params[1]; any
	 * other type there throws ClassCastException. All other events go to Task.
	 */
	@Override
	public void onEvent(int event, Object... params) {
		switch (event) {
		case 1: // add to the processed count
			progress.processedCount += (Long) params[0];
			progress.currentPath = (String) params[1];
			publishProgress(progress);
			break;

		case 2: // add to the processed size
			progress.processedSize += (Long) params[0];
			progress.currentPath = (String) params[1];
			publishProgress(progress);
			break;

		default:
			super.onEvent(event, params);
			break;
		}
	}

	@Override
	protected boolean runTask() {
		// total unknown
		progress.totalCount = -1L;
		progress.currentPath = FileExplorerApplication.getInstance().getString(
				R.string.lan_scan_running);
		publishProgress(progress);

		// cancel the running scan
		ScanController.getInstance().cancel();

		return true;
	}

	@Override
	public boolean isCancelable() {
		// This task always reports itself as not cancelable.
		return false;
	}

}
