package managerfile;

import android.content.Context;

import com.ex.file.explorer.file.manager.fileexplorer.R;

/** The grid cell's behaviour in a full-width row: thumbnail, name and check box side by side. */
public class ImageListItemHolder extends GridItemHolder {

	public ImageListItemHolder(Context context) {
		super(context, R.layout.file_send_list_item);
	}
}
