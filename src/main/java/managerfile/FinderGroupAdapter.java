/*
 * Feeds a list of filter groups into a RecyclerView, one row per group, and hands view creation
 * and binding to FinderGroupViewHolder. Every holder gets the same group-click listener. While
 * binding, the adapter remembers the row of the Type group, so refreshSelection can rebind just
 * that row after another group changes its items.
 */
package managerfile;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.app.finder.data.FinderGroupData;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FinderGroupAdapter extends RecyclerView.Adapter {
    private Context context = null;
    private OnGroupClickListener listener = null;
    private int selectedPosition = -1;
    /**
     * A CopyOnWriteArrayList filled by setGroups; it starts empty, so getItemCount is 0 until the
     * first setGroups call.
     */
    private List<FinderGroupData> groups = null;
    public interface OnGroupClickListener {
        public void onGroupChanged(FinderGroupData group, int position);
    }

    public FinderGroupAdapter(Context context) {
        this.context = context;
        groups = new CopyOnWriteArrayList<FinderGroupData>();
    }

    /**
     * Replaces the contents in place and keeps the same list object; nothing is redrawn here, so
     * the caller must notify afterwards, as FinderPopupWindow.setGroups does.
     */
    public void setGroups(List<FinderGroupData> groups) {
        this.groups.clear();
        this.groups.addAll(groups);
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    public FinderGroupViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(context)
                .inflate(R.layout.finder_popview_item_layout,
                        parent, false);
        FinderGroupViewHolder holder = new FinderGroupViewHolder(context, root);
        return holder;
    }

    public void bindItem(FinderGroupViewHolder holder, int position) {
        FinderGroupData group = groups.get(position);
        // The listener is set before bind so that clicks in the freshly built cells reach the
        // current listener.
        holder.setListener(listener);
        holder.bind(group, position);
        // selectedPosition changes only when a Type group row is bound, so it holds the last
        // position at which that group was bound.
        if (group.type == FinderGroupData.GroupType.Type) {
            selectedPosition = position;
        }
    }

    public void setOnGroupClickListener(OnGroupClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((FinderGroupViewHolder)holder, position);
    }

    public void refreshSelection() {
        // Does nothing until a Type row has been bound once, or if the list has since shrunk below
        // that row.
        if (selectedPosition == -1 || selectedPosition >= groups.size()) {
            return;
        }

        notifyItemChanged(selectedPosition);
    }
}
