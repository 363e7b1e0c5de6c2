/*
 * Lists transferred entries, with each new batch placed ahead of older ones, and opens an entry
 * when its row is tapped. A file opens through ActivityOpenUtils by MIME type and path. A folder
 * opens a single-choice FileChooserDialog rooted at it, and the entry picked there is opened the
 * same way. The context is cast to Activity for these calls, so the adapter has to be built with
 * an Activity.
 */
package managerfile;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.AppSettings;
import com.dalnovan.filemanager.pop.view.utils.ActivityOpenUtils;
import com.dalnovan.filemanager.view.FileListView;
import com.dalnovan.filemanager.widget.FileChooserDialog;
import com.manager.fs.FileEntry2;
import com.manager.fs.FileFilter;

import java.util.ArrayList;
import java.util.List;

public class TransferAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private boolean showExtras = false;
	private List<FileEntry2> items = new ArrayList<>();
	private Context context;

	public TransferAdapter(Context context, boolean showExtra) {
		this.context = context;
		showExtras = showExtra;
	}

	public void addItems(List<FileEntry2> items) {
		// Each batch goes in front of earlier ones and keeps its own order; this method makes no
		// notify call on the RecyclerView.
		this.items.addAll(0, items);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
		// 创建ViewHolder，返回每一项的布局
		View view = LayoutInflater.from(context).inflate(R.layout.file_transfer_process_item, null, false);
		RecyclerView.ViewHolder vh = new TransferViewHolder(view);
		return vh;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		final FileEntry2 file = items.get(position);
		TransferViewHolder viewHolder = (TransferViewHolder) holder;
		viewHolder.bind(context, file, showExtras);
		viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Directories are browsed in a picker rather than opened directly.
				if (file.getFileType().isDirectory()) {
					showFolderPicker(file.getPath());
					return;
				}
				ActivityOpenUtils.openFile((Activity) context, file.getMimeType(), file.getPath());
			}
		});
	}

	@Override
	public int getItemCount() {
		return items == null ? 0 : items.size();
	}

	private void showFolderPicker(String path) {
		// Read once per picker, so a settings change while the dialog is open does not change its
		// filter.
		final boolean showHidden = AppSettings.getInstance().isShowHiddenFiles();
		FileFilter fileFilter = new FileFilter() {
			@Override
			public boolean accept(FileEntry2 fileEntry) {
				// Hides names starting with a dot unless hidden files are to be shown.
				return !(fileEntry.getName().startsWith(".") && !showHidden);
			}
		};
		FileChooserDialog dlg = new FileChooserDialog((Activity) context, path,
			fileFilter, 7);
		dlg.setMultiSelect(false);
		dlg.setDirectoryOnly(false);
		dlg.setNegativeButton(context.getString(R.string.confirm_cancel), null);
		dlg.setMode(7);
		dlg.setTitle((CharSequence)null);
		dlg.loadData();
		dlg.setOnFileSelectListener(new FileListView.OnFileSelectListener() {
			@Override
			public void onFileSelected(FileEntry2 file) {
				// The chosen file opens the same way as a tapped one, by its MIME type and path.
				ActivityOpenUtils.openFile((Activity) context, file.getMimeType(), file.getPath());
			}
		});
		dlg.show();
	}
}
