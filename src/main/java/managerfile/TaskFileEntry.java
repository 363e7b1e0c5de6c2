/*
 * Wraps a Task as a BaseFile so a task can be listed like a file, reading its name and path from
 * the task on each call.
 */
package managerfile;

import com.dalnovan.filemanager.util.CommonUtils;

class TaskFileEntry extends com.manager.fs.BaseFile {

	private Task task = null;

	public TaskFileEntry(Task task) {
		super();
		this.task = task;
		putExtra("task", task);
	}

	@Override
	public String getName() {
		String name = this.task.getParams().optString("title");
		if (name == null) {
			name = "";
		}
		return name;
	}

	@Override
	public String getPath() {
		String path = "";
		// A DownloadTask's non-empty save path wins; otherwise the "target" param is used, and ""
		// when both are empty.
		if (task instanceof DownloadTask) {
			path = ((DownloadTask) task).getSavePath();
			if (CommonUtils.isNotEmpty(path)) {
				return path;
			}
		}
		path = this.task.getParams().optString("target");
		if (CommonUtils.isEmpty(path)) {
			path = "";
		}
		return path;
	}

	@Override
	public String getAbsolutePath() {
		return getPath();
	}

}
