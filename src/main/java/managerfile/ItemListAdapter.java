/*
 * Shows a list of CheckableFileEntry items with one of three holder kinds, picked by layoutType,
 * and leaves all binding to the holder. The caller's list is kept by reference, so removeItem
 * changes that list too. setItems redraws everything, while a removal updates a single row.
 */
package managerfile;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.manager.fs.FileEntry2;

import java.util.List;

public class ItemListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {
    /**
     * Chooses the holder kind: 1 and 5 give grid cells, 2 gives square image cells, and 3 and 4
     * give image list rows; one kind is used for every row.
     */
    private int layoutType = 1;
    private Context context;
    private List<CheckableFileEntry> items;
    private int itemWidth = 0;
    private int spacing = 0;



    public ItemListAdapter(Context context) {
        this.context = context;
        spacing = context.getResources().getDimensionPixelOffset(R.dimen.dp_1);
    }

    public void setItemWidth(int width) {
        this.itemWidth = width;
    }

    public void setItems(List<CheckableFileEntry> items){
        this.items = items;
        notifyDataSetChanged();
    }

    public void setLayoutType(int type){
        this.layoutType = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        BaseItemHolder viewHolder = null;
        // Only layoutType is consulted; the view type argument is ignored, so all rows share one
        // holder kind.
        switch (layoutType) {
            case 1:
            case 5:
                viewHolder = new GridItemHolder(context);
                break;
            case 2:
                viewHolder = new ImageItemHolder(context);
                break;
            case 3:
            case 4:
                viewHolder = new ImageListItemHolder(context);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        final BaseItemHolder itemHolder = (BaseItemHolder) holder;
        if (layoutType == 2) {
            // For example, an itemWidth of 120 pixels with a spacing of 1 pixel gives a 118 by 118
            // thumbnail.
            int width = itemWidth - spacing * 2;
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, width);
            ((ImageItemHolder) itemHolder).thumb.setLayoutParams(lp);
        }
        itemHolder.bind(items.get(i));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void removeItem(FileEntry2 fileEntry) {
        if (null == fileEntry) {
            return;
        }
        // Matching uses equals on the stored entries; nothing is removed when no element equals
        // fileEntry.
        int idx = items.indexOf(fileEntry);
        if (idx != -1) {
            items.remove(idx);
            notifyItemRemoved(idx);
        }
    }
}
