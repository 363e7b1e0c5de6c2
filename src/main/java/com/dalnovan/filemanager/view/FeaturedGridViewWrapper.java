/*
 * Wraps a RecyclerView grid with a progress panel, an empty view, an optional fast scroller,
 * multi-selection and drag snapshots for selected cells. The constructor builds the views and
 * adapter through overridable hooks; setItemBinder must be called before the adapter creates its
 * first holder. Callers then use setData, showProgress and showContent to switch panels. Clicks
 * flow from ContentAdapter.bindItem into handleItemClick, which toggles the position-keyed
 * selectedItems and stores a DragItemInfo snapshot in dragItems under getKeyForPosition.
 * setViewMode picks a span count from view mode, device class and physical width, and caches a
 * per-cell pixel width.
 */
package com.dalnovan.filemanager.view;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.utils.ScreenUtils;
import com.dalnovan.filemanager.ui.drag.DragController;
import com.dalnovan.filemanager.ui.drag.DragGrid;
import com.dalnovan.filemanager.ui.drag.DragItemInfo;
import com.dalnovan.filemanager.ui.fastscroller.vertical.VerticalRecyclerViewFastScroller;
import com.dalnovan.filemanager.ui.theme.ThemeManager;
import com.dalnovan.filemanager.ui.view.FlingChangeRecyclerView;
import com.dalnovan.filemanager.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import managerfile.DisplayUtils;
import managerfile.SectionHeaderItem;
import managerfile.ScrollPauseListener;

public abstract class FeaturedGridViewWrapper<T> extends BaseView {
    public final long createTime = System.currentTimeMillis();
    public boolean selectMode = false;
    public RecyclerView recyclerView;
    public OnItemLongClickListener itemLongClickListener;
    /**
     * Keyed by adapter position and kept sorted, so firstKey and lastKey give the selection range
     * and getSelectedItems returns items in list order.
     */
    protected SortedMap<Integer, T> selectedItems = new TreeMap();
    /**
     * Holds a snapshot for each selected cell, keyed by getKeyForPosition; entries are added and
     * removed in handleItemClick and recycled in updateDragItems.
     */
    protected Map<String, DragItemInfo> dragItems = new HashMap();
    protected FeaturedGridViewWrapper<T>.ContentAdapter<T> adapter;
    protected View emptyView;
    protected TextView emptyTextView;
    protected ImageView emptyImageView;
    protected GridLayoutManager gridLayoutManager;
    protected OnItemClickListener itemClickListener;
    protected LinearLayout progressView = null;
    protected TextView progressMessage = null;
    protected boolean dataLoaded = false;
    protected int viewMode;
    protected OnDataChangedListener<T> dataChangedListener;
    protected DragController dragController;
    protected VerticalRecyclerViewFastScroller fastScroller;
    /**
     * Stays 0 until setViewMode runs.
     */
    private float itemWidth = 0.0F;

    /**
     * initViews runs inside this constructor, so subclass overrides of its hooks run before the
     * subclass's own field initializers.
     */
    public FeaturedGridViewWrapper(Context context) {
        super(context);
        this.initViews();
    }

    protected RecyclerView createRecyclerView() {
        RecyclerView rv = (RecyclerView) findView(R.id.grid_view);
        if (rv instanceof FlingChangeRecyclerView) {
            ((FlingChangeRecyclerView) rv).setFlingScale(0.85D);
        }

        if (rv != null) {
            rv.addOnScrollListener(new ScrollPauseListener());
        }
        return rv;
    }

    /**
     * The order matters: the RecyclerView must exist before the layout manager and adapter are
     * attached, and progressView is dereferenced without a null check, so the layout must contain
     * it.
     */
    protected void initViews() {
        this.recyclerView = this.createRecyclerView();
        this.gridLayoutManager = this.createLayoutManager();
        this.recyclerView.setLayoutManager(this.gridLayoutManager);
        this.initAdapter();
        this.fastScroller = (VerticalRecyclerViewFastScroller) findView(R.id.fast_scroller);
        if (this.fastScroller != null) {
            this.fastScroller.setRecyclerView(this.recyclerView);
            // Below API 14 the custom scroller is hidden and the platform scrollbar is used
            // instead; otherwise the scroller follows RecyclerView scrolling and starts invisible.
            if (Build.VERSION.SDK_INT < 14) {
                this.fastScroller.setVisibility(View.GONE);
                this.recyclerView.setVerticalScrollBarEnabled(true);
            } else {
                this.recyclerView.addOnScrollListener(this.fastScroller.getOnScrollListener());
                this.fastScroller.setVisibility(View.INVISIBLE);
                this.recyclerView.setVerticalScrollBarEnabled(false);
            }
        }

        this.recyclerView.setScrollBarStyle(33554432);
        this.emptyView = this.findView(android.R.id.empty);
        this.emptyImageView = (ImageView) this.findView(R.id.content_empty_iv);
        this.emptyTextView = (TextView) this.findView(R.id.content_empty_tv);
        this.hideEmptyView();
        this.progressView = (LinearLayout) findView(R.id.progressView);
        this.progressMessage = (TextView) this.progressView.findViewById(R.id.progressMessage);
        this.progressView.setVisibility(View.GONE);
        // Subclass hook, called once every view field is set.
        this.onContentReady();
    }

    protected void initAdapter() {
        this.adapter = new ContentAdapter<>();
        this.recyclerView.setAdapter(this.adapter);
        // onChanged fires on notifyDataSetChanged, not on range notifications. The empty view
        // appears only once showContent has set dataLoaded, so an empty list shown before loading
        // ends does not show the empty message.
        this.adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                if (FeaturedGridViewWrapper.this.adapter.getItemCount() == 0 && FeaturedGridViewWrapper.this.dataLoaded) {
                    FeaturedGridViewWrapper.this.showEmptyView();
                } else {
                    FeaturedGridViewWrapper.this.hideEmptyView();
                }
            }
        });
    }

    public void setItemBinder(FeaturedGridViewWrapper.ItemBinder itemBinder) {
        this.adapter.setItemBinder(itemBinder);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public OnItemClickListener getItemClickListener() {
        return this.itemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener longClickListener) {
        this.itemLongClickListener = longClickListener;
    }

    public void setTouchListener(View.OnTouchListener listener) {
        this.recyclerView.setOnTouchListener(listener);
        if (this.emptyView != null) {
            this.emptyView.setOnTouchListener(listener);
        }
        this.progressView.setOnTouchListener(listener);
    }

    /**
     * The drag controller goes to the adapter before the items, so binds caused by this refresh
     * register their grids with it.
     */
    public void setData(List<T> items) {
        if (this.dragController != null) {
            this.adapter.setDragController(this.dragController);
        }

        this.adapter.setItems(items);
    }

    public List<T> getItems() {
        return this.adapter != null ? this.adapter.getItems() : null;
    }

    public int getDataCount() {
        return this.getItems() != null ? this.getItems().size() : 0;
    }

    /**
     * Hides the progress panel but does not make the RecyclerView visible again; showContent does
     * that.
     */
    public void setEmptyText(String text) {
        this.progressView.setVisibility(View.GONE);
        if (this.emptyTextView != null) {
            this.emptyTextView.setText(text);
        }

    }

    public void setEmptyTextRes(int textRes) {
        this.progressView.setVisibility(View.GONE);
        if (this.emptyTextView != null) {
            this.emptyTextView.setText(textRes);
        }

    }

    public void showProgressMessage(String message) {
        this.hideEmptyView();
        this.progressMessage.setText(message);
        this.progressView.setVisibility(View.VISIBLE);
        this.recyclerView.setVisibility(View.GONE);
    }

    public void showProgress() {
        this.hideEmptyView();
        this.progressView.setVisibility(View.VISIBLE);
        this.recyclerView.setVisibility(View.GONE);
    }

    /**
     * Clears the empty text so it cannot show under the busy message.
     */
    public void showBusyState() {
        this.hideEmptyView();
        if (this.emptyTextView != null) {
            this.emptyTextView.setText("");
        }

        this.progressView.setVisibility(View.VISIBLE);
        this.progressMessage.setText(R.string.recycle_busying);
        this.recyclerView.setVisibility(View.GONE);
    }

    /**
     * Setting dataLoaded here lets the adapter observer show the empty view for an empty list from
     * then on.
     */
    public void showContent() {
        this.dataLoaded = true;
        this.progressView.setVisibility(View.GONE);
        this.recyclerView.setVisibility(View.VISIBLE);
    }

    public T getItem(int index) {
        return this.adapter != null ? this.adapter.getItem(index) : null;
    }

    /**
     * Default key is the position as decimal text, for example 7 becomes "7"; dragItems lookups
     * all go through this, so an override changes how snapshots are keyed.
     */
    public String getKeyForPosition(int position) {
        return position + "";
    }

    public void clearSelection() {
        this.selectedItems.clear();
        this.updateDragItems(true);
    }

    public void notifyDataChanged() {
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * With removeAll, every snapshot is recycled before the map is cleared. Otherwise only the
     * entry under the key for position 0 is replaced by a fresh DragItemInfo with position 0 that
     * reuses the old grid and snapshot.
     */
    protected void updateDragItems(boolean removeAll) {
        if (removeAll) {
            Iterator i = this.dragItems.values().iterator();
            while (i.hasNext()) {
                DragItemInfo info = (DragItemInfo) i.next();
                info.recycle();
            }

            this.dragItems.clear();
        } else if (getKeyForPosition(0) != null) {
            DragItemInfo info = (DragItemInfo) this.dragItems.remove(this.getKeyForPosition(0));
            if (info != null) {
                DragItemInfo d = new DragItemInfo();
                d.setPosition(0);
                d.setDragGrid(info.getDragGrid());
                d.setSnapshot(info.getSnapshot());
                this.dragItems.put(this.getKeyForPosition(0), d);
            }
        }

    }

    /**
     * Returns a new list, so callers can change it without touching the selection.
     */
    public List<T> getSelectedItems() {
        return new ArrayList<>(this.selectedItems.values());
    }

    public int getSelectedCount() {
        return this.selectedItems.values().size();
    }

    public boolean isSelected(int position) {
        return this.selectedItems.containsKey(position);
    }

    // -1 selects all, -2 clears the selection, -4 selects the range between the first and last selected
    @SuppressWarnings("unchecked")
    public void toggleSelection(int position) {
        // A LinkedList is copied into an ArrayList so the indexed get calls below run in constant
        // time.
        List<T> items = getItems();
        if (items instanceof LinkedList) {
            List<T> item = new ArrayList<>(items.size());
            item.addAll(items);
            items = item;
        }
        int selectedSize = selectedItems.size();
        int i;
        // Select-all drops existing drag entries without recycling them and selects every index,
        // header items included.
        if (position == -1) {
            selectedItems.clear();
            this.dragItems.clear();
            for (i = 0; i < items.size(); i++) {
                selectedItems.put(i, items.get(i));
            }
            notifyDataChanged();
        } else if (position == -2) {
            clearSelection();
            notifyDataChanged();
        } else if (position == -4) {
            // Fills every position between the lowest and highest selected keys; with fewer than
            // two selected, getSelectionRange returns null and nothing changes. For example, keys
            // 2 and 6 become 2, 3, 4, 5, 6.
            int[] range = getSelectionRange();
            if (range != null) {
                selectedItems.clear();
                for (i = range[0]; i <= range[1]; i++) {
                    selectedItems.put(i, items.get(i));
                }

                notifyDataChanged();
            }
        } else if (position >= 0 && position < items.size()) {
            if (!isSelected(position)) {
                selectedItems.put(position, items.get(position));
            } else {
                selectedItems.remove(position);
            }
        }

        // The listener fires only when the count changed, so a range fill that adds nothing stays
        // silent.
        if (this.dataChangedListener != null && selectedSize != selectedItems.size()) {
            this.dataChangedListener.onChanged(getSelectedItems());
        }

    }

    /**
     * True only when at least two positions are selected and the distance between the first and
     * last key is at least the number selected.
     */
    public boolean isAllSelected() {
        int[] range = getSelectionRange();
        return range != null && range[1] - range[0] >= this.selectedItems.size();
    }

    protected int[] getSelectionRange() {
        return this.selectedItems.size() >= 2 ? new int[]{this.selectedItems.firstKey(), this.selectedItems.lastKey()} : null;
    }

    public boolean isSelectMode() {
        return this.selectMode;
    }

    /**
     * Leaving select mode goes through toggleSelection(-2), which clears the selection, recycles
     * snapshots and refreshes. Entering select mode only refreshes so cells can show their
     * checkboxes.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        if (!this.selectMode) {
            this.toggleSelection(-2);
        } else {
            this.notifyDataChanged();
        }

    }

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        boolean isTable = ScreenUtils.isTablet(context);
        int ori = res.getConfiguration().orientation;
        // A value of 1 is Configuration.ORIENTATION_PORTRAIT.
        boolean isPortrait = ori == 1;

        int columCount = 1;
        float width;
        // Mode 0 gives phones 3 to 5 portrait columns depending on whether the width is under 50
        // mm, over 60 mm or in between. For example, 1080 px at 420 dpi gives 2 whole inches,
        // which is 50.8 mm, so 4 columns.
        if (viewMode == 0) {
            if (isTable) {
                columCount = 4;
            } else {
                // screen width in millimetres, from whole inches
                width = dm.widthPixels / dm.densityDpi * 25.4F;
                if (isPortrait) {
                    if (width < 50.0F) {
                        columCount = 3;
                    } else if (width > 60.0F) {
                        columCount = 5;
                    } else {
                        columCount = 4;
                    }
                } else {
                    // Landscape rounds width over 13 mm per column, then subtracts 1 in night mode
                    // and 2 otherwise. For example, 2340 px at 420 dpi gives 5 inches, 127 mm,
                    // 127/13 + 0.5 = 10.27, so 10, then 9 or 8.
                    columCount = (int) (width / 13.0F + 0.5F);
                    if (ThemeManager.getInstance().isNightMode()) {
                        --columCount;
                    } else {
                        columCount -= 2;
                    }
                }
            }

            this.gridLayoutManager.setSpanCount(columCount);
        } else if (viewMode == 2) {
            if (isTable) {
                columCount = 6;
            } else {
                width = dm.widthPixels / dm.densityDpi * 25.4F;
                if (isPortrait) {
                    if (width < 50.0F) {
                        columCount = 5;
                    } else if (width > 60.0F) {
                        columCount = 7;
                    } else {
                        columCount = 6;
                    }
                } else {
                    columCount = (int) (width / 8.0F + 0.5F);
                    if (ThemeManager.getInstance().isNightMode()) {
                        --columCount;
                    } else {
                        columCount -= 2;
                    }
                }
            }

            this.gridLayoutManager.setSpanCount(columCount);
        } else if (viewMode == 1) {
            if (isTable) {
                columCount = 5;
            } else {
                width = dm.widthPixels / dm.densityDpi * 25.4F;
                if (isPortrait) {
                    if (width < 50.0F) {
                        columCount = 4;
                    } else if (width > 60.0F) {
                        columCount = 6;
                    } else {
                        columCount = 5;
                    }
                } else {
                    columCount = (int) (width / 10.0F + 0.5F);
                    if (ThemeManager.getInstance().isNightMode()) {
                        --columCount;
                    } else {
                        columCount -= 2;
                    }
                }
            }

            this.gridLayoutManager.setSpanCount(columCount);
        } else if (isTable && !isPortrait) {
            this.gridLayoutManager.setSpanCount(2);
        } else {
            this.gridLayoutManager.setSpanCount(1);
        }

        // Subtracts an 8 dp outer margin, rounded, from the screen width, divides by the column
        // count, then subtracts a 12 dp per-cell margin and truncates. For example, at 1080 px,
        // density 2.625 and 4 columns: (1080 - 21.5) / 4 - 32 = 232.6, so 232.
        columCount = (int) (((float) dm.widthPixels - (8.0F * dm.density + 0.5F)) / (float) columCount - (12.0F * dm.density + 0.5F));
        this.itemWidth = (float) columCount;
        this.notifyDataChanged();
    }

    public float getItemWidth() {
        return this.itemWidth;
    }

    public int getViewMode() {
        return this.viewMode;
    }

    public RecyclerView getRecyclerView() {
        return this.recyclerView;
    }

    public void setDataChangedListener(OnDataChangedListener<T> listener) {
        this.dataChangedListener = listener;
    }

    public Map<String, DragItemInfo> getDragItems() {
        return this.dragItems;
    }

    public VerticalRecyclerViewFastScroller getFastScroller() {
        return this.fastScroller;
    }

    /**
     * In select mode, section headers still go to the click listener and are never selected. Other
     * cells flip their checkbox and selection together.
     */
    protected void handleItemClick(final FeaturedGridViewWrapper.ContentViewHolder holder, View v, final int position) {
        if (this.selectMode) {
            if (this.getItem(position) instanceof SectionHeaderItem) {
                if (this.itemClickListener != null) {
                    this.itemClickListener.onItemClick(this.recyclerView, holder.itemView, position);
                }

                return;
            }

            holder.checkBox.setChecked(!holder.checkBox.isChecked());
            this.toggleSelection(position);
            if (this.isSelected(position)) {
                DragItemInfo dragItemInfo = new DragItemInfo();
                dragItemInfo.setPosition(position);
                dragItemInfo.setDragGrid((DragGrid) holder.gridItem);
                // The background is blanked before the capture so the snapshot lacks the pressed
                // colour, which is applied right after.
                holder.gridItem.setBackgroundResource(R.drawable.blank);
                dragItemInfo.setSnapshot(DisplayUtils.captureView(holder.gridItem));
                this.dragItems.put(this.getKeyForPosition(position), dragItemInfo);
                holder.gridItem.setBackgroundColor(ThemeManager.getInstance().getThemeColor(R.color.window_bg_press_color));
            } else {
                // Deselecting drops the snapshot and clears the highlight so the recycled cell
                // does not keep it.
                this.dragItems.remove(this.getKeyForPosition(position));
                holder.gridItem.setBackgroundDrawable(null);
            }
        } else if (this.itemClickListener != null) {
            this.itemClickListener.onItemClick(this.recyclerView, holder.itemView, position);
        }

    }

    /**
     * Starts with 4 spans; setViewMode changes the count later.
     */
    protected GridLayoutManager createLayoutManager() {
        return new EsGridLayoutManager(this.context, 4);
    }

    protected void showEmptyView() {
        if (this.emptyView != null) {
            this.emptyView.setVisibility(View.VISIBLE);
        }

    }

    protected void hideEmptyView() {
        if (this.emptyView != null) {
            this.emptyView.setVisibility(View.GONE);
        }

    }

    protected void onContentReady() {
    }

    @Override
    protected int layoutId() {
        return R.layout.mtd_content_grid;
    }

    public interface OnDataChangedListener<T> {
        void onChanged(List<T> selected);
    }

    public interface ItemBinder {
        View createItemView();

        FeaturedGridViewWrapper.ContentViewHolder createItemHolder(View itemView);

        void bindItemView(FeaturedGridViewWrapper.ContentViewHolder holder, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(RecyclerView parent, View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(RecyclerView parent, View view, int position, boolean fromMenu, boolean enterSelect);
    }

    public static class ContentViewHolder extends RecyclerView.ViewHolder {
        public View gridItem;
        public TextView nameView;
        public ImageView thumbnail;
        public ImageView iconView;

        public CheckBox checkBox;
        public Object data;

        public ContentViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * A grid layout manager that logs an IndexOutOfBoundsException during layout or scrolling
     * instead of throwing it.
     */
    public static class EsGridLayoutManager extends GridLayoutManager {
        public EsGridLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
        }

        public EsGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
            super(context, spanCount, orientation, reverseLayout);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException ex) {
                ex.printStackTrace();
            }

        }

        @Override
        public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                return super.scrollVerticallyBy(dy, recycler, state);
            } catch (IndexOutOfBoundsException ex) {
                // Returning 0 reports that no scroll distance was consumed.
                ex.printStackTrace();
                return 0;
            }
        }

        /**
         * Null views and lookup failures both map to position 0.
         */
        @Override
        public int getPosition(View view) {
            if (view != null) {
                try {
                    return super.getPosition(view);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return 0;
                }
            } else {
                return 0;
            }
        }
    }

    /**
     * Non-static, so its listeners can call the enclosing wrapper's handleItemClick and read its
     * long-click listener. All view creation and binding go to the ItemBinder, which must be set
     * before the first holder is created.
     */
    public class ContentAdapter<T> extends RecyclerView.Adapter {
        protected List<T> items = new ArrayList<>();
        protected FeaturedGridViewWrapper.ItemBinder itemBinder;
        protected DragController dragController;

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            this.bindItem((FeaturedGridViewWrapper.ContentViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return this.createHolder(parent, viewType);
        }

        /**
         * parent and viewType are ignored, so every cell comes from the one binder view.
         */
        public FeaturedGridViewWrapper.ContentViewHolder createHolder(ViewGroup parent, int viewType) {
            View itemView = this.itemBinder.createItemView();
            return this.itemBinder.createItemHolder(itemView);
        }

        public void bindItem(final FeaturedGridViewWrapper.ContentViewHolder holder, final int position) {
            // The background is reset on each bind because holders are recycled and
            // handleItemClick may have left a highlight or a blank drawable.
            holder.itemView.setBackgroundResource(R.drawable.background_content_grid);
            if (CommonUtils.needsFocusHighlight()) {
                holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            holder.itemView.setBackgroundResource(androidx.loader.R.drawable.notification_template_icon_low_bg);
                        } else {
                            holder.itemView.setBackgroundResource(R.drawable.blank);
                        }

                    }
                });
            }

            // The holder keeps its item so click handlers can find the bound data.
            holder.data = this.getItem(position);
            // With a drag controller set, each item view must be a DragGrid; it is registered
            // again on every bind.
            if (this.dragController != null) {
                DragGrid dragGrid = (DragGrid) holder.itemView;
                dragGrid.setDragController(this.dragController);
                this.dragController.addDragGrid(dragGrid);
            }

            this.itemBinder.bindItemView(holder, position);
            holder.itemView.setFocusable(true);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured when the cell is bound, so clicks report the index from
                    // that bind.
                    FeaturedGridViewWrapper.this.handleItemClick(holder, v, position);
                }
            });
            if (FeaturedGridViewWrapper.this.itemLongClickListener != null) {
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // The event is always consumed, with fromMenu false and enterSelect true,
                        // so a long press asks the listener to enter select mode.
                        FeaturedGridViewWrapper.this.itemLongClickListener.onItemLongClick(FeaturedGridViewWrapper.this.recyclerView, v, position, false, true);
                        return true;
                    }
                });
            } else {
                // The listener is cleared so a recycled view does not keep one from an earlier
                // bind.
                holder.itemView.setOnLongClickListener(null);
            }

        }

        @Override
        public int getItemCount() {
            return this.items == null ? 0 : this.items.size();
        }

        /**
         * Holds the caller's list as given and refreshes everything, which also drives the
         * empty-view observer.
         */
        public void setItems(List<T> items) {
            this.items = items;
            this.notifyDataSetChanged();
        }

        public List<T> getItems() {
            return this.items;
        }

        /**
         * Returns null for a null list or an out-of-range position instead of throwing.
         */
        public T getItem(int position) {
            return this.items != null && position >= 0 && position < this.items.size() ? this.items.get(position) : null;
        }

        public void setItemBinder(FeaturedGridViewWrapper.ItemBinder itemBinder) {
            this.itemBinder = itemBinder;
        }

        public void setDragController(DragController dragController) {
            this.dragController = dragController;
        }
    }
}
