package managerfile;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.dalnovan.filemanager.biz.cards.cardfactory.CardAdapter;
import com.dalnovan.filemanager.pop.GlobalSettings;
import com.dalnovan.filemanager.pop.app.log.LogGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the new-file log: the cards of the page set by setPage first, then one card per LogGroup
 * (a grid of thumbnails for pictures and videos, remote entries as NetLogItem, a list otherwise)
 * and a closing footer.
 */
public class LogAdapter extends CardAdapter {
    private static final int TYPE_LIST = 1;
    private static final int TYPE_GRID = 2;
    private static final int TYPE_NET = 3;
    private static final int TYPE_FOOTER = 4;
    /** Added to a page card's own view type, to keep it apart from the log's. */
    private static final int TYPE_CARD = 100;

    private final Context context;
    private List<LogGroup> groups = new ArrayList<>();
    /** The adapter the RecyclerView observes when this one is wrapped (home page). */
    private RecyclerView.Adapter host;

    public LogAdapter(Context context) {
        super(context, null);
        this.context = context;
    }

    public void setHost(final RecyclerView.Adapter host) {
        this.host = host;
        // The page's cards change this adapter; the RecyclerView observes the host.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                host.notifyDataSetChanged();
            }
        });
    }

    public void setGroups(List<LogGroup> groups) {
        this.groups = groups;
        refreshViews();
    }

    public void refreshViews() {
        if (host != null) {
            host.notifyDataSetChanged();
        } else {
            notifyDataSetChanged();
        }
    }

    /** What the home page's log header shows: whether the log is shown. */
    public Boolean getHeaderData() {
        return GlobalSettings.getInstance().getBoolean("show_home_log", true);
    }

    @Override
    public int getItemViewType(int position) {
        int cards = super.getItemCount();
        if (position < cards) {
            return TYPE_CARD + super.getItemViewType(position);
        }
        position -= cards;
        if (position == groups.size()) {
            return TYPE_FOOTER;
        }
        LogGroup group = groups.get(position);
        if (!group.items.isEmpty() && group.items.get(0) instanceof NetLogEntry) {
            return TYPE_NET;
        }
        return group.type == 1 || group.type == 3 ? TYPE_GRID : TYPE_LIST;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType >= TYPE_CARD) {
            return super.onCreateViewHolder(parent, viewType - TYPE_CARD);
        }
        switch (viewType) {
            case TYPE_GRID:
                return new GridLogItem(context);
            case TYPE_NET:
                return new NetLogItem(context);
            case TYPE_FOOTER:
                return new LoadingFooterHolder(context);
            default:
                return new PopLogItem(context);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int cards = super.getItemCount();
        if (position < cards) {
            super.onBindViewHolder(holder, position);
            return;
        }
        position -= cards;
        if (position == groups.size()) {
            ((BaseLogHolder) holder).bindData(Boolean.FALSE);
        } else {
            ((BaseLogHolder) holder).bindData(groups.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return super.getItemCount() + (groups.isEmpty() ? 0 : groups.size() + 1);
    }

    public void onDestroy() {
        destroy();
        groups = new ArrayList<>();
        host = null;
    }
}
