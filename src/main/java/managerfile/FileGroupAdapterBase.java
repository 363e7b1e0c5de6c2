package managerfile;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of groups, each a header row followed, while expanded, by its child rows. Tapping a
 * header folds or unfolds it; groups start expanded.
 */
public abstract class FileGroupAdapterBase<G, C> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_GROUP = 0;
    private static final int TYPE_CHILD = 1;

    public static class GroupPosition {
        public final int group;

        GroupPosition(int group) {
            this.group = group;
        }
    }

    public static class ChildPosition extends GroupPosition {
        public final int child;

        ChildPosition(int group, int child) {
            super(group);
            this.child = child;
        }
    }

    protected final Context context;
    private final List<G> groups = new ArrayList<>();
    private final List<List<C>> children = new ArrayList<>();
    private final List<Boolean> expanded = new ArrayList<>();

    public FileGroupAdapterBase(Context context) {
        this.context = context;
    }

    /** children.get(i) are the rows of groups.get(i). */
    public void setData(List<G> groups, List<List<C>> children) {
        this.groups.clear();
        this.groups.addAll(groups);
        this.children.clear();
        this.children.addAll(children);
        expanded.clear();
        for (int i = 0; i < groups.size(); i++) {
            expanded.add(true);
        }
        notifyDataSetChanged();
    }

    /** The group or child shown at adapter position. */
    private GroupPosition locate(int position) {
        for (int g = 0; g < groups.size(); g++) {
            if (position == 0) {
                return new GroupPosition(g);
            }
            position--;
            int count = expanded.get(g) ? children.get(g).size() : 0;
            if (position < count) {
                return new ChildPosition(g, position);
            }
            position -= count;
        }
        throw new IndexOutOfBoundsException();
    }

    @Override
    public int getItemCount() {
        int count = groups.size();
        for (int g = 0; g < groups.size(); g++) {
            count += expanded.get(g) ? children.get(g).size() : 0;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position) instanceof ChildPosition ? TYPE_CHILD : TYPE_GROUP;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_GROUP ? createGroupViewHolder(parent) : createChildViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GroupPosition at = locate(position);
        if (at instanceof ChildPosition) {
            ChildPosition child = (ChildPosition) at;
            bindChildViewHolder(holder, child, children.get(child.group).get(child.child));
            return;
        }
        final int group = at.group;
        bindGroupViewHolder(holder, at, groups.get(group), expanded.get(group));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expanded.set(group, !expanded.get(group));
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (holder.getItemViewType() == TYPE_GROUP) {
            resetGroupViewHolder(holder);
        }
    }

    public abstract RecyclerView.ViewHolder createGroupViewHolder(ViewGroup parent);

    public abstract RecyclerView.ViewHolder createChildViewHolder(ViewGroup parent);

    public abstract void bindGroupViewHolder(RecyclerView.ViewHolder holder, GroupPosition position, G item, boolean expanded);

    public abstract void bindChildViewHolder(RecyclerView.ViewHolder holder, ChildPosition position, C item);

    public abstract void resetGroupViewHolder(RecyclerView.ViewHolder holder);
}
