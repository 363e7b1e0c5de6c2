/*
 * Binds a CheckableFileEntry to a grid cell with an icon, a name and a checkbox, and routes
 * touches by the static ExplorerPageView.selectMode flag. Outside select mode a tap opens the
 * folder or file through FileExplorerActivity; in select mode a tap flips the checkbox. Every
 * check change, whether from a tap or a long press, writes item.checked and tells the item's
 * checkListener.
 */
package managerfile;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.FileExplorerApplication;
import com.dalnovan.filemanager.pop.view.FileExplorerActivity;
import com.dalnovan.filemanager.view.ExplorerPageView;

public class GridItemHolder extends BaseItemHolder {

	public ImageView thumb;

	public TextView nameText;

	public GridItemHolder(Context context) {
		super(context, R.layout.grid_view_item);
	}

	/**
	 * Lets subclasses reuse this binding with their own layout.
	 */
	protected GridItemHolder(Context context, int layoutId) {
		super(context, layoutId);
	}

	@Override
	protected void initViews(View view) {
		itemView.setBackgroundResource(R.drawable.file_select_list_selector);
		thumb = (ImageView) view.findViewById(R.id.view);
		checkBox = (CheckBox) view.findViewById(R.id.checkbox);
		// Not clickable, so taps reach the row's click listener, which drives the checkbox.
		checkBox.setClickable(false);
		checkBox.setChecked(false);
		nameText = (TextView) view.findViewById(R.id.message);
	}

	@Override
	public void bind(Object o) {
		// Detached before the setChecked call below, so restoring a recycled holder's state does
		// not report a change for the new item.
		checkBox.setOnCheckedChangeListener(null);
		final CheckableFileEntry item = (CheckableFileEntry) o;
		ImageLoader.loadIcon(item, this.thumb);
		if (ExplorerPageView.selectMode) {
			checkBox.setVisibility(View.VISIBLE);
		} else {
			checkBox.setVisibility(View.GONE);
		}

		checkBox.setChecked(item.checked);

		nameText.setTextColor(FileExplorerApplication.getInstance().getResources().getColor(R.color.c_cc000000));
		nameText.setText(item.getName());

		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				item.checked = isChecked;
				if (item.checkListener != null) {
					item.checkListener.onCheckedChanged(item, isChecked, null);
				}
			}
		});

		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!ExplorerPageView.selectMode) {
					String path = item.getPath();
					if (item.getFileType().isDirectory()) {
						FileExplorerActivity.getInstance().openFolder(path);
					} else {
						FileExplorerActivity.getInstance().openFile(item.getName(), path);
					}
				} else {
					// Flipping through the checkbox fires the listener above, which keeps
					// item.checked and checkListener in step.
					checkBox.setChecked(!item.checked);
				}
			}
		});

		itemView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Checks the item whether or not select mode is on, and returns true so the long
				// press is not also handled as a click.
				checkBox.setChecked(true);
				return true;
			}
		});
	}
}
