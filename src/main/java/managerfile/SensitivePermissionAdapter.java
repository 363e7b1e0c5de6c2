/*
 * Drives a two-level RecyclerView list on top of FileGroupAdapterBase, with permission groups as
 * headers and analysis items as their children. The base class calls the create, bind and reset
 * hooks. Each hook either inflates a layout into a new holder, or casts the holder and hands it
 * the data. Taps on a child's content view go to the listener given at construction, along with
 * the child's position and item.
 */
package managerfile;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.app.analysis.viewholders.SensitivePermissionGroupViewHolder;
import com.dalnovan.filemanager.pop.app.analysis.viewholders.SensitivePermissionViewHolder;

public class SensitivePermissionAdapter extends FileGroupAdapterBase<PermissionGroups.PermissionGroup, AnalysisItems.AnalysisItem> {
    /**
     * May be null; child taps are then ignored.
     */
    private OnPermissionClickListener listener;

    public SensitivePermissionAdapter(Context context, SensitivePermissionAdapter.OnPermissionClickListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder createGroupViewHolder(ViewGroup parent) {
        View view =
                LayoutInflater.from(context)
                        .inflate(
                                R.layout.analysis_result_sensitive_permission_group_item,
                                parent,
                                false);
        return new SensitivePermissionGroupViewHolder(context, view);
    }

    @Override
    public RecyclerView.ViewHolder createChildViewHolder(ViewGroup parent) {
        View view =
                LayoutInflater.from(context)
                        .inflate(R.layout.analysis_result_sensitive_permission_item, parent, false);
        return new SensitivePermissionViewHolder(context, view);
    }

    @Override
    public void bindGroupViewHolder(
            RecyclerView.ViewHolder holder,
            FileGroupAdapterBase.GroupPosition position,
            PermissionGroups.PermissionGroup item,
            boolean expanded) {
        // The cast relies on the base class passing only holders made by createGroupViewHolder for
        // group rows.
        SensitivePermissionGroupViewHolder groupHolder =
                (SensitivePermissionGroupViewHolder) holder;
        groupHolder.bind(item, expanded);
    }

    @Override
    public void bindChildViewHolder(
            RecyclerView.ViewHolder holder,
            FileGroupAdapterBase.ChildPosition position,
            AnalysisItems.AnalysisItem item) {
        SensitivePermissionViewHolder itemHolder =
                (SensitivePermissionViewHolder) holder;
        itemHolder.bind(item);
        // A new listener is set on every bind and replaces the one from the holder's previous
        // item, so a recycled view reports the position and item it now shows.
        itemHolder.content.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onItemClick(position, item);
                        }
                    }
                });
    }

    /**
     * Lets a group holder clear its state before reuse; child holders have no reset hook here.
     */
    @Override
    public void resetGroupViewHolder(RecyclerView.ViewHolder holder) {
        SensitivePermissionGroupViewHolder groupHolder =
                (SensitivePermissionGroupViewHolder) holder;
        groupHolder.reset();
    }


    public interface OnPermissionClickListener {

        void onItemClick(FileGroupAdapterBase.ChildPosition position, AnalysisItems.AnalysisItem item);
    }
}
