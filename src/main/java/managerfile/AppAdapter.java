package managerfile;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.manager.fs.FileEntry2;

public class AppAdapter extends FileListAdapter {
    /**
     * Caches the four views of one row so that binding does not repeat the view lookups.
     */
    class AppViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;
        CheckBox checkBox;
        LinearLayout itemLayout;

        public AppViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.view);
            name = (TextView) itemView.findViewById(R.id.file_view_pop_progress_text);
            checkBox = (CheckBox) itemView.findViewById(R.id.item_app_checkbox);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.app_item_layout);
        }
    }


    public AppAdapter(Context context, Handler handler) {
        super(context, handler);
        // The load runs on a separate thread, so the list is still empty when the constructor
        // returns; false is passed through to the file system manager as the fromServer flag.
        loadPath("app://user", false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public AppViewHolder createHolder(ViewGroup parent, int viewType){
        // Inflated with a null parent, so the root layout parameters from the XML are not resolved
        // against the RecyclerView.
        return new AppViewHolder(LayoutInflater.from(context).inflate(R.layout.view_app_item, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final AppViewHolder viewHolder = (AppViewHolder) holder;
        final FileEntry2 file = getFile(position);

        // getFile returns null for a position at or past the list size; the holder then keeps
        // whatever it showed before.
        if (null == file) {
            return;
        }
        ImageLoader.loadIcon(file, viewHolder.icon);
        viewHolder.name.setText(file.getName());

        if (isSelected(file)) {
            // INVISIBLE rather than GONE keeps the checkbox's space, so names stay in line whether
            // or not a row is selected.
            viewHolder.checkBox.setVisibility(View.VISIBLE);
        } else {
            viewHolder.checkBox.setVisibility(View.INVISIBLE);
        }
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox is not updated here, so it shows the new state only after the row
                // is bound again; position is the value captured at bind time.
                if (isSelected(file)) {
                    deselectFile(file);
                } else {
                    selectFile(file);
                }
                if (null != itemClickListener) {
                    itemClickListener.onItemClick(viewHolder.itemLayout, position);
                }
            }
        });
    }

}
