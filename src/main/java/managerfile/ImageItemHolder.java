/*
 * Binds a CheckableFileEntry to a thumbnail-only cell with a checkbox, using the same touch rules
 * as the grid cell. The static select-mode flag decides whether a tap opens the folder or file or
 * flips the check, and a long press always checks it. Check changes are written to item.checked
 * and passed to the item's checkListener.
 */
package managerfile;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.view.FileExplorerActivity;
import com.dalnovan.filemanager.view.ExplorerPageView;

public class ImageItemHolder extends BaseItemHolder {
	public ImageView thumb;

	public ImageItemHolder(Context context) {
		super(context, R.layout.file_send_classify_image_item);
	}

	@Override
	protected void initViews(View view) {
		thumb = (ImageView) view.findViewById(R.id.view);
		checkBox = (CheckBox) view.findViewById(R.id.checkbox);
		// Taps are handled by the row, which toggles the checkbox itself.
		checkBox.setClickable(false);
		checkBox.setChecked(false);
	}

	@Override
	public void bind(Object o) {
		// Cleared first, so setting the recycled checkbox to this item's state fires no callback.
		checkBox.setOnCheckedChangeListener(null);
		final CheckableFileEntry item = (CheckableFileEntry) o;
		ImageLoader.loadIcon(item, this.thumb);
		if(ExplorerPageView.selectMode) {
			checkBox.setVisibility(View.VISIBLE);
		} else {
			checkBox.setVisibility(View.GONE);
		}
		checkBox.setChecked(item.checked);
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
					checkBox.setChecked(!item.checked);
				}
			}
		});

		itemView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Returning true consumes the press, so no click follows to flip the check back.
				checkBox.setChecked(true);
				return true;
			}
		});
	}
}
