package managerfile;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.app.log.LogChooseFileTypeItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows with a check box, one per file type (or APK source). The ticks live in the adapter until
 * the dialog confirms; restoreSelection goes back to the items' own isChecked.
 */
public class FileTypeChooseAdapter extends RecyclerView.Adapter<FileTypeChooseAdapter.Holder> {
    private final Context context;
    private final List<LogChooseFileTypeItem> items;
    private final boolean[] checked;
    private final FileTypeItemListener.ItemCheckListener listener;

    public FileTypeChooseAdapter(Context context, List<LogChooseFileTypeItem> items, FileTypeItemListener.ItemCheckListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.checked = new boolean[items.size()];
        restoreSelection();
    }

    public void restoreSelection() {
        for (int i = 0; i < items.size(); i++) {
            checked[i] = items.get(i).isChecked;
        }
        notifyDataSetChanged();
    }

    public void setAllChecked(boolean all) {
        for (int i = 0; i < checked.length; i++) {
            checked[i] = all;
        }
    }

    public List<LogChooseFileTypeItem> getSelectedItems() {
        List<LogChooseFileTypeItem> selected = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (checked[i]) {
                selected.add(items.get(i));
            }
        }
        return selected;
    }

    public List<LogChooseFileTypeItem> getAllItems() {
        return items;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.log_choose_file_type_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        holder.name.setText(items.get(position).textId);
        holder.checkBox.setChecked(checked[position]);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                checked[pos] = !checked[pos];
                holder.checkBox.setChecked(checked[pos]);
                if (listener != null) {
                    listener.onItemChecked(getSelectedItems().size());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final CheckBox checkBox;

        Holder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.log_choose_item_name);
            checkBox = (CheckBox) itemView.findViewById(R.id.log_choose_item_cb);
        }
    }
}
