/*
 * Joins a fixed set of home cards with the rows of an optional wrapped adapter in one RecyclerView
 * list. The constructor adds the storage card (type 0), category grid (1), log header (5) and DLNA
 * card (8). insertItem keeps the log header last among them, and every row past these items is
 * delegated to the wrapped adapter with its view type shifted by childTypeOffset. A purchase
 * change listener and requestRefresh push fresh category views into the single cached grid holder.
 * The log header's hide icon toggles the "show_home_log" setting through a dialog and
 * logVisibilityListener.
 */
package managerfile;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.GlobalSettings;
import com.dalnovan.filemanager.pop.view.FileExplorerActivity;
import com.dalnovan.filemanager.statistics.StatisticsManager;
import com.dalnovan.filemanager.ui.dialog.BaseDialog;
import com.dalnovan.filemanager.ui.dlna.DlnaDeviceListFragment;
import com.dalnovan.filemanager.ui.topclassify.TopClassifyHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Wrapped-adapter view types are raised by 50 to keep them apart from the card types 0, 1, 5
     * and 8. A child type 3 shows up here as 53 and is lowered again in onCreateViewHolder.
     */
    private static int childTypeOffset = 50;
    /**
     * Static, so it is shared by every instance: it starts at 2 and is set to items.size() on each
     * insert, giving 4 after the constructor.
     */
    public static int itemCount = 2;
    /**
     * Guards items, positionByType and itemByData while insertItem changes them.
     */
    private final Object lock = new Object();
    private RecyclerView.Adapter<RecyclerView.ViewHolder> wrappedAdapter;
    private List<AdapterItem> items;
    /**
     * Maps a view type to the position where its item was inserted; only the entry for type 5 is
     * read, to place new items.
     */
    private Map<Integer, Integer> positionByType;
    private Map<CardData, AdapterItem> itemByData;
    private Context context;
    /**
     * Built once and reused for every type-1 row, so changeListener and onBindViewHolder update
     * the same holder.
     */
    private HomeFunctionViewHolder blockListHolder;
    private HomeDeviceManager shortcutBlock;
    private List<DlnaDeviceListFragment> dlnaHolders = new ArrayList<>();
    private TopClassifyHelper topClassifyHelper; // 分类.
    private ChangeListener changeListener = new ChangeListener() {
        @Override
        public void onChanged(boolean isOpen, boolean force) {
            // Before the grid holder exists there is nothing to update, and onCreateViewHolder
            // builds it with the current views anyway.
            if (blockListHolder == null) {
                return;
            }
            List<View> list = topClassifyHelper.getViews();
            blockListHolder.setViews(list);
        }
    };
    /**
     * Counts requestRefresh calls not yet applied. Each bind of the grid row uses up one and
     * reloads the category views, and a bind with none pending keeps the views it has.
     */
    private int pendingRefreshCount;
    private HomeLogHeader.HiddenStateListener logVisibilityListener;


    public HomeAdapter(Context context, RecyclerView recyclerView) {
        this.context = context;
        items = new ArrayList<>();
        positionByType = new HashMap<>();
        itemByData = new HashMap<>();

        topClassifyHelper = new TopClassifyHelper("home", context, this);
        AdapterItem homeSdcardBlock = new AdapterItem(0);
        addItem(homeSdcardBlock);

        shortcutBlock = new HomeDeviceManager((FileExplorerActivity) context, this);
        AdapterItem blockList = new AdapterItem(1);
        addItem(blockList);

        AdapterItem item1 = new AdapterItem(5);
        addItem(item1);
        // The card of DLNA devices on the network goes in front of the log header.
        addItem(new AdapterItem(8));

        PurchaseManager.getInstance().addListener(changeListener);
    }

    public void setWrappedAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> wrappedAdapter) {
        this.wrappedAdapter = wrappedAdapter;
    }

    public void onResume() {
        if (shortcutBlock != null) {
            shortcutBlock.resume();
        }
    }

    public void onDestroy() {
        if (topClassifyHelper != null) {
            topClassifyHelper.destroy();
        }
        // Removing the listener balances the addListener in the constructor; each DLNA holder
        // created so far is then destroyed.
        PurchaseManager.getInstance().removeListener(changeListener);
        for (DlnaDeviceListFragment dlnaHolder : dlnaHolders) {
            dlnaHolder.onDestroy();
        }
    }

    public void onPause() {
        if (shortcutBlock != null) {
            // Refreshes storage usage and category data; HomeCardPage.refresh also calls this.
            shortcutBlock.refreshUsage();
        }

        if (topClassifyHelper != null) {
            topClassifyHelper.refresh();
        }
    }

    public void addItem(AdapterItem item) {
        insertItem(item, items.size());
    }

    public void insertItem(AdapterItem item, int position) {
        synchronized (lock) {
            // New items go in front of the log header, which moves down by one.
            if (positionByType.containsKey(5)) {
                // Trace: after the constructor the header sits at 3, so a new item goes to 3 and
                // the header's entry becomes 4. Any position passed by the caller is ignored while
                // a header exists.
                int pos = positionByType.get(5);
                position = pos;
                positionByType.put(5, pos + 1);
            }
            items.add(position, item);
            positionByType.put(item.type, position);
            if (item.data instanceof CardData) {
                itemByData.put((CardData) item.data, item);
            }
            itemCount = items.size();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types 0, 1, 5 and 8 are the built-in cards; any other type belongs to the wrapped
        // adapter.
        if (viewType == 0) {
            HomeSdcardViewHolder holder = new HomeSdcardViewHolder(context);
            holder.bindManager(shortcutBlock);
            return holder;
        } else if (viewType == 1) {
            // 刷新分类.
            if (blockListHolder == null) {
                // Later type-1 requests get the same holder back instead of a new one.
                blockListHolder = new HomeFunctionViewHolder(context, topClassifyHelper.getViews());
            }
            return blockListHolder;
        } else if (viewType == 5) {
            //开关.
            return new HomeLogHeader(context);
        } else if (viewType == 8) {
            DlnaDeviceListFragment dlnaHolder = new DlnaDeviceListFragment(context);
            // Kept so onDestroy can release every DLNA holder.
            dlnaHolders.add(dlnaHolder);
            return dlnaHolder;
        }

        // Subtracting the offset gives back the type the wrapped adapter reported, so a wrapped
        // adapter must be set whenever rows beyond the items exist.
        return wrappedAdapter.onCreateViewHolder(parent, viewType - childTypeOffset);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            HomeSdcardViewHolder sdcardViewHolder = (HomeSdcardViewHolder) holder;
            sdcardViewHolder.bind(null);

        } else if (getItemViewType(position) == 1) {
            if (pendingRefreshCount > 0) {
                HomeFunctionViewHolder actionViewHolder = (HomeFunctionViewHolder) holder;
                List<View> list = topClassifyHelper.getViews();
                actionViewHolder.setViews(list);
                pendingRefreshCount--;
            }
        } else if (getItemViewType(position) == 5) {
            final HomeLogHeader logHeader = (HomeLogHeader) holder;
            if (wrappedAdapter instanceof LogAdapter) {
                LogAdapter adapter = (LogAdapter) wrappedAdapter;
                // The header first receives the wrapped LogAdapter's header data, if there is one,
                // then the stored visibility flag, which defaults to shown.
                logHeader.bindData(adapter.getHeaderData());
            }
            boolean enabled = GlobalSettings.getInstance().getBoolean("show_home_log", true);
            logHeader.bindData(enabled);
            logHeader.hiddenIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticsManager.getInstance().track("hplog", "button");
                    // The setting is read again at click time. When the log is shown, the click
                    // asks before hiding it; when hidden, it shows it at once and reports true to
                    // the listener.
                    boolean isShow = GlobalSettings.getInstance().getBoolean("show_home_log", true);
                    if (isShow) {//弹窗
                        showHideLogDialog(logHeader);
                    } else {
                        logHeader.bindData(true);
                        if (logVisibilityListener != null) {
                            logVisibilityListener.onHiddenChanged(true);
                        }
                    }

                }
            });
        } else if (getItemViewType(position) == 8) {

            RecyclerView.ViewHolder dlnaHolder = (DlnaDeviceListFragment) holder;
            ((DlnaDeviceListFragment) dlnaHolder).onShow(null);

        } else {
            // Rows after the cards map to the wrapped adapter from zero: with four items, position
            // 6 binds child 2.
            final int childPos = position - items.size();
            wrappedAdapter.onBindViewHolder(holder, childPos);
        }
    }

    @Override
    public int getItemCount() {
        // Without a wrapped adapter only the built-in cards are counted.
        if (wrappedAdapter == null) {
            return items.size();
        } else {
            return wrappedAdapter.getItemCount() + items.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position < items.size()) {
            return items.get(position).type;
        } else {
            return childTypeOffset + wrappedAdapter.getItemViewType(position - items.size());
        }
    }

    public void setLogVisibilityListener(HomeLogHeader.HiddenStateListener listener) {
        this.logVisibilityListener = listener;
    }

    private void showHideLogDialog(final HomeLogHeader logHeader) {

        new BaseDialog.AlertDialogBuilder(context)
                .setTitle((CharSequence) null)
                .setMessage(context.getString(R.string.home_log_hide_dialog_notice))
                .setPositiveButton(context.getString(R.string.action_hide),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                StatisticsManager.getInstance().track("hplog", "hide");
                                dialogInterface.dismiss();
                                // Hiding updates the header and reports false to the listener;
                                // HomeCardPage's listener stores the flag and refreshes.
                                logHeader.bindData(false);
                                if (logVisibilityListener != null) {
                                    logVisibilityListener.onHiddenChanged(false);
                                }
                            }
                        })
                .setNegativeButton(context.getString(R.string.confirm_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }).show();
    }

    /**
     * A positive type is passed to notifyItemChanged as a position, so 1 rebinds the category grid
     * row; zero or less rebinds everything. Either way the pending count rises, so the grid row
     * reloads its views on its next bind.
     */
    public void requestRefresh(int type) {
        pendingRefreshCount++;
        if (type > 0) {
            notifyItemChanged(type);
        } else {
            notifyDataSetChanged();
        }
    }
}
