/*
 * Puts two fixed header rows in front of the rows of another adapter: a catalog header and a
 * category header filled from ClassifyModel data. Positions and view types are translated both
 * ways. Header rows use their own type numbers 1 and 2, while wrapped rows are shifted up by
 * typeOffset when reported and shifted back when created. Positions past the headers are reduced
 * by the header count before being passed on.
 */
package managerfile;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.dalnovan.filemanager.ui.topclassify.ClassifyModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // 包装适配器的视图类型偏移量，避免与头部类型冲突
    private static int typeOffset = 50;
    private Context context;
    private List<HeaderItem> headers;
    private RecyclerView.Adapter<RecyclerView.ViewHolder> wrappedAdapter;
    private ClassifyModel classifyModel;

    public HeaderAdapter(Context context) {
        this.context = context;
        headers = new ArrayList<>();
        classifyModel = new ClassifyModel("", context, null);

        // Header types double as view types, so no wrapped type plus the offset may equal 1 or 2.
        addHeader(new HeaderItem(1));
        addHeader(new HeaderItem(2));
    }

    public void setWrappedAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> wrappedAdapter) {
        this.wrappedAdapter = wrappedAdapter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new CatalogHeaderHolder(context);
        } else if (viewType == 2) {
            return new ClassifyHeaderHolder(context);
        } else {
            // For example, a wrapped type 0 arrives here as 50 and is handed back as 0.
            return wrappedAdapter.onCreateViewHolder(parent, viewType - typeOffset);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The catalog header takes no data, so binding leaves it as it was created.
        if (getItemViewType(position) == 1) {

        } else if (getItemViewType(position) == 2) {
            ((ClassifyHeaderHolder) holder).bind(classifyModel.getClassifyData());
        } else {
            // For example, with two headers, adapter position 5 is wrapped position 3.
            int adjustedPosition = position - headers.size();
            wrappedAdapter.onBindViewHolder(holder, adjustedPosition);
        }
    }

    @Override
    public int getItemCount() {
        if (wrappedAdapter == null) {
            // Without a wrapped adapter only the two headers are shown.
            return headers.size();
        }
        return headers.size() + wrappedAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            int headerId = headers.get(position).type;
            return headerId;
        } else {
            return typeOffset + wrappedAdapter.getItemViewType(position - headers.size());
        }
    }

    public void updateCounts(Map<Integer, Integer> counts) {
        if (classifyModel == null) return;
        // A null or empty map leaves the existing counts untouched.
        if (counts != null && counts.size() > 0) {
            classifyModel.updateCounts(counts);
        }
    }

    private void addHeader(HeaderItem header) {
        insertHeader(header, headers.size());
    }

    private void insertHeader(HeaderItem header, int position) {
        headers.add(position, header);
    }

}
