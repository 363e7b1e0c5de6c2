package managerfile;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.app.analysis.AnalysisCtrl;
import com.dalnovan.filemanager.pop.app.diskusage.DiskUsageDialog;
import com.dalnovan.filemanager.pop.app.diskusage.DiskUsageProvider;
import com.manager.fs.util.FileSizeFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * The cards of the analysis page: each card's title and the count and size of what it found. A
 * card with files opens them in AnalysisResultDetailActivity.
 */
public class AnalysisListAdapter extends RecyclerView.Adapter<AnalysisListAdapter.CardHolder> {
    static final String RESULT_ACTIVITY = "com.dalnovan.filemanager.pop.app.analysis.AnalysisResultDetailActivity";
    public String openFrom = "";
    private final Context context;
    private final List<AnalysisResult2> results = new ArrayList<>();
    private String pageName;
    private boolean released;

    public AnalysisListAdapter(Context context) {
        this.context = context;
    }

    public void setResults(List<AnalysisResult2> list) {
        results.clear();
        results.addAll(list);
        notifyDataSetChanged();
    }

    public void addResult(AnalysisResult2 result) {
        if (result != null) {
            results.add(result);
            notifyItemInserted(results.size() - 1);
        }
    }

    public void addResults(Object[] list) {
        for (Object o : list) {
            if (o instanceof AnalysisResult2) {
                results.add((AnalysisResult2) o);
            }
        }
        notifyDataSetChanged();
    }

    /** The statistics page name the cards report clicks under. */
    public void setPageInfo(String pageName, boolean visible) {
        this.pageName = visible ? pageName : null;
    }

    public void refresh() {
        if (!released) {
            notifyDataSetChanged();
        }
    }

    public void release() {
        released = true;
        results.clear();
    }

    @Override
    public CardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CardHolder(LayoutInflater.from(context).inflate(R.layout.analysis_card_item, parent, false));
    }

    @Override
    public void onBindViewHolder(CardHolder holder, int position) {
        final AnalysisResult2 card = results.get(position);
        holder.title.setText(card.getTitle());
        final AnalysisResult summary = AnalysisCtrl.getInstance().getSummary(card.getName());
        if (summary == null) {
            holder.summary.setText("");
            holder.itemView.setOnClickListener(null);
            return;
        }
        int count = summary.getFileCount() + summary.getFolderCount();
        holder.summary.setText(context.getString(R.string.analysis_card_summary, count,
                FileSizeFormatter.formatSize(summary.getTotalSize())));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("pandect".equals(card.getName())) {
                    showDiskUsage(AnalysisCtrl.getInstance().getCurrentPath());
                    return;
                }
                // Named, not linked: the result screen joins the build after the page.
                Intent intent = new Intent().setClassName(context, RESULT_ACTIVITY);
                intent.putExtra("category", AnalysisCtrl.getInstance().getCurrentPath());
                intent.putExtra("type", card.getName());
                intent.putExtra("title", card.getTitle());
                intent.putExtra("openFrom", openFrom);
                context.startActivity(intent);
            }
        });
    }

    /** The overview card opens the sizes by kind of the analysed folder. */
    private void showDiskUsage(String root) {
        final long[][] usage = new StorageCalculator().getUsageByKind(root);
        new DiskUsageDialog(context, new DiskUsageProvider() {
            @Override
            public long[] getSizes(boolean refresh) {
                return usage[0];
            }

            @Override
            public long[] getCounts(boolean refresh) {
                return usage[1];
            }
        }).show();
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    static class CardHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView summary;

        CardHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.analysis_card_title);
            summary = (TextView) itemView.findViewById(R.id.analysis_card_summary);
        }
    }
}
