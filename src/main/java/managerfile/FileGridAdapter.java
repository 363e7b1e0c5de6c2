/*
 * Shows items as a grid of file cells, reusing the parent adapter's item list and selection
 * fields. Every row gets the same holder and layout. Binding wires two click paths: the inner
 * clickView reports to OnItemClickListener, and the whole row reports onItemOpened to the
 * selection listener. Unlike the parent, it sets no long-click handler and never toggles
 * selection.
 */
package managerfile;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnovan.filemanager.pop.app.analysis.viewholders.FileGridViewHolder;
import com.ex.file.explorer.file.manager.fileexplorer.R;

/**
 * Adapter for a generic file.
 */
public class FileGridAdapter extends SelectableResultAdapter {

    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {

        /**
         * Receives on item click event.
         *
         * @param item the clicked item.
         */
        void onItemClick(AnalysisItems.AnalysisItem item);
    }

    public FileGridAdapter(Context context, int viewMode, String dirPath) {
        super(context, viewMode, dirPath);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored here, so getItemViewType's choices have no effect on the layout.
        View v = LayoutInflater.from(context).inflate(R.layout.analysis_result_file_grid_item,
                parent, false);
        return new FileGridViewHolder(context, v, dirPath);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final AnalysisItems.AnalysisItem item = getItem(position);
        // The listener field is read at click time, so a listener set after binding still receives
        // clicks.
        final View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(item);
                }
            }
        };
        // The cast holds because onCreateViewHolder only ever creates FileGridViewHolder.
        FileGridViewHolder holder1 = (FileGridViewHolder) holder;
        holder1.bind(item);

        holder1.clickView.setOnClickListener(onClickListener);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectionListener != null) {
                    selectionListener.onItemOpened(item);
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
