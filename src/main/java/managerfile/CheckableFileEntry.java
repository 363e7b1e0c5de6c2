package managerfile;

import android.view.View;

import com.manager.fs.FileEntry2;

/** A file of the file-send grids with its checked state and who hears about changes to it. */
public class CheckableFileEntry extends FileEntry2 {
	public boolean checked;
	public CheckListener checkListener;

	public interface CheckListener {
		void onCheckedChanged(CheckableFileEntry entry, boolean checked, View view);
	}

	public CheckableFileEntry(String path) {
		super(path);
	}
}
