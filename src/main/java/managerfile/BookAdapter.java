package managerfile;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.manager.fs.FileEntry2;

public class BookAdapter extends FileListAdapter {

	class BookViewHolder extends RecyclerView.ViewHolder {
		public ImageView icon;
		public TextView name;
		public CheckBox checkBox;

		public BookViewHolder(View itemView) {
			super(itemView);
			icon = (ImageView) itemView.findViewById(R.id.iv_book_icon);
			name = (TextView) itemView.findViewById(R.id.book_name);
			checkBox = (CheckBox) itemView.findViewById(R.id.item_checkbox);
		}
	}

	public BookAdapter(Context context, Handler handler) {
		super(context, handler);
		// Returns at once; the listing is filled in on a worker thread and announced through the
		// handler.
		loadPath("book://", false);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}

	public BookViewHolder createHolder(ViewGroup parent, int viewType) {
		return new BookViewHolder(LayoutInflater.from(context).inflate(R.layout.view_book_item, null));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		final BookViewHolder viewHolder = (BookViewHolder) holder;
		final FileEntry2 file = getFile(position);

		// Positions past the end of allFiles yield null, and the row is then left untouched.
		if (null == file) {
			return;
		}
		ImageLoader.loadIcon(file, viewHolder.icon);
		viewHolder.name.setText(file.getName());

		if (isSelected(file)) {
			viewHolder.checkBox.setVisibility(View.VISIBLE);
		} else {
			viewHolder.checkBox.setVisibility(View.INVISIBLE);
		}
		// The listener sits on the holder's root view, so the whole row reacts; the checkbox shows
		// the change only at the next bind.
		viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isSelected(file)) {
					deselectFile(file);
				} else {
					selectFile(file);
				}

				if (null != itemClickListener) {
					itemClickListener.onItemClick(viewHolder.itemView, position);
				}
			}
		});
	}
}
