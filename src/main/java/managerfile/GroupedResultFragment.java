/*
 * Shows result files in groups, with a tall gap where one group ends and a thin divider elsewhere.
 * loadResultItems flattens either FileResult groups or RedundantResult map groups into one list,
 * tagging each item with a group index, and falls back to the base loader for other result types.
 * For the "duplicate" type, single-file groups are dropped, and a delete of every item carries a
 * warning. Removals refresh neighbouring rows so their gaps are drawn again.
 */
package managerfile;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.app.analysis.AnalysisCtrl;
import com.dalnovan.filemanager.pop.utils.FileOperationUtils;
import com.dalnovan.filemanager.statistics.StatisticsManager;
import com.manager.fs.FileEntry2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 分组展示扫描结果的页面
 *
 */
public class GroupedResultFragment extends BaseResultFragment {

    @Override
    protected void initItemDecoration() {
		// The decoration reads each row's groupIndex from the adapter and is added once, when the
		// views are built.
		groupDecoration = new GroupDividerDecoration(getActivity());
			recyclerView.addItemDecoration(groupDecoration);
	}

    private GroupDividerDecoration groupDecoration;

    @Override
    protected void loadResultItems() {

        analysisResult = AnalysisCtrl.getResult(analysisCategory, analysisType, resultIndex);

        if (analysisResult == null) {
            items = new ArrayList<AnalysisItems.AnalysisItem>();
            return;
        }
        List<AnalysisItem> resultItems = new ArrayList<AnalysisItem>();
        if (analysisResult instanceof FileResult) {
            List<List<FileEntry2>> fileList = ((FileResult) analysisResult).getFileGroups();
            if (fileList != null) {
                // i counts only non-empty groups, so indices stay consecutive: groups of sizes 2,
                // 0 and 3 get indices 0 and 1.
                int i = 0;
                for (List<FileEntry2> list : fileList) {
                    if (list == null || list.size() == 0) {
                        continue;
                    }
                    addGroup(list, resultItems, i);
                    i++;
                }
            }
            items = resultItems;
        } else if (analysisResult instanceof RedundantResult) {
            Map<String, List<FileEntry2>> fileList = ((RedundantResult) analysisResult).getGroups();
            if (fileList != null) {
                int i = 0;
                // Group order follows the map's keySet iteration; the keys are not stored on the
                // items.
                for (String key : fileList.keySet()) {
                    List<FileEntry2> list = fileList.get(key);
                    if (list == null || list.size() == 0) {
                        continue;
                    }
                    addGroup(list, resultItems, i);
                    i++;
                }
            }
            items = resultItems;
        } else {
            // Other result types load through the base loader as plain AnalysisItems without group
            // indices.
            super.loadResultItems();
        }
    }

    private void addGroup(List<FileEntry2> list, List<AnalysisItem> items, int groupIndex) {
        if (list == null || list.size() == 0) {
            return;
        }
        List<AnalysisItem> resultItems = new ArrayList<AnalysisItem>();
        for (FileEntry2 f : list) {
            GroupedResultItem item = new GroupedResultItem();
            item.selected = false;
            item.file = f;
            item.groupIndex = groupIndex;
            resultItems.add(item);
        }
        // For "duplicate", a one-file group is skipped, yet its index is still used: with group
        // sizes 1 and 2, only the items of group 1 are shown. onFilesLoaded still receives every
        // group.
        if (analysisType.equals("duplicate")) {
            if (resultItems.size() > 1) {
                items.addAll(resultItems);
            }
        } else {
            items.addAll(resultItems);
        }
        onFilesLoaded(list);
    }

    @Override
    protected void showPasteDialog(final Collection<AnalysisItem> selected, final List<FileEntry2> list) {
        if ("duplicate".equals(analysisType)) {
            // all is true only when every listed item is selected; only then is the extra warning
            // shown, and the same value is reported as a statistics event after the delete.
            final boolean all = adapter.getItemCount() == adapter.getSelectedCount();
            FileOperationUtils.confirmDeleteWithWarning((SceneHost) getActivity(), list, all ? getString(R.string.delete_all_duplicate_file_warning) : null,
                    null, new FileOperationUtils.Callback() {
                        @Override
                        public void onConfirmed(List<FileEntry2> list) {
                            CacheCleaner.getInstance().clean(list, fileOperationCallback);
                            removeItems(selected);

                            StatisticsManager.getInstance().onEventValue("as_dup_del_all", String.valueOf(all));
                        }
                    });
        } else {
            super.showPasteDialog(selected, list);
        }
    }

    @Override
    public void removeItems(Collection<AnalysisItem> items) {
        adapter.clearSelection(); // 删除后取消所有已选文件selected item
        for (AnalysisItem item : items) {
            int index = adapter.indexOfItem(item);
            if (index != -1) {
                // Whether a row ends a group depends on the row after it, so removing a row can
                // change the gap under the row before it. Example: removing index 4 of 10
                // refreshes rows 3 and 5.
                int prevIndex = index - 1;
                int nextIndex = index + 1;
                if (prevIndex >= 0) {
                    adapter.notifyItemChanged(prevIndex);
                }
                adapter.notifyItemRemoved(index);
                if (nextIndex < adapter.getItemCount()) {
                    adapter.notifyItemChanged(nextIndex);
                }
            }
        }

        adapter.removeSelectedItems();//删除已选文件后，需要清空选择内容

        updateEmptyView();
        setHasItems(adapter.getItemCount() != 0);
        onItemsRemoved();
    }

    class GroupedResultItem extends AnalysisItems.AnalysisItem {

        /**
         * Consecutive index of the group this item was loaded into; GroupDividerDecoration
         * compares it between neighbouring rows.
         */
        public int groupIndex;

        GroupedResultItem() {

        }

    }

    @Override
    public boolean supportsSelection() {
        return true;
    }

    /**
     * Gives every row a bottom gap and fills it with the divider colour: groupHeight (dp_10) below
     * a row whose next row has another group index, and dividerHeight (1 dp) elsewhere.
     */
    class GroupDividerDecoration extends RecyclerView.ItemDecoration {
        private Drawable divider;
        private int groupHeight;
        private Drawable colorDivider;
        /**
         * In dip; converted to pixels once, in the constructor.
         */
        private int groupSpacing = 1;// dip
        private int dividerHeight;
        private boolean showTopDivider = false;

        public GroupDividerDecoration(Context context) {
            colorDivider = new ColorDrawable(
                    context.getResources().getColor(R.color.es_base_divider_color));
            divider = colorDivider;
            dividerHeight = DisplayUtils.dpToPx(context, groupSpacing);
            groupHeight = getResources().getDimensionPixelOffset(R.dimen.dp_10);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            // Fills each visible child's bottom gap with the same height that getItemOffsets
            // reserved, between the parent's left and right padding.
            final int left = parent.getPaddingLeft();
            final int right = parent.getWidth() - parent.getPaddingRight();
            final int childCount = parent.getChildCount();
            final int bottomDecorationHeight = dividerHeight;
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final int position = parent.getChildAdapterPosition(child);
                final int childBottomDecorationHeight = isGroupStart(position) ? groupHeight : bottomDecorationHeight;
                if (showTopDivider && i == 0) {
                    // If we're showing a top divider and this is the first child, we layout along the top
                    final int top = child.getTop() - childBottomDecorationHeight;
                    final int bottom = child.getTop();
                    divider.setBounds(left, top, right, bottom);
                    divider.draw(c);
                }
                final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
                // Starts below the child's bottom margin, so the band lines up with the offset set
                // in getItemOffsets.
                final int top = child.getBottom() + layoutParams.bottomMargin;
                final int bottom = top + childBottomDecorationHeight;
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // getChildAdapterPosition gives RecyclerView.NO_POSITION (-1) for a row with no
            // adapter position; isGroupStart returns false for it, so it gets the thin gap.
            final int itemPosition = parent.getChildAdapterPosition(view);

            final int bottomDecorationHeight = dividerHeight;

            final int childBottomDecorationHeight = isGroupStart(itemPosition) ? groupHeight : bottomDecorationHeight;

            if (showTopDivider && itemPosition == 0) {
                outRect.set(0, childBottomDecorationHeight, 0, childBottomDecorationHeight);
            } else {
                outRect.set(0, 0, 0, childBottomDecorationHeight);
            }
        }

        /**
         * True when the next row has a different group index, which makes this the last row of its
         * group. Negative positions, and rows where either item is null, give false.
         */
        private boolean isGroupStart(int position) {

            if (position < 0) {
                return false;
            }
            GroupedResultFragment.GroupedResultItem item = getGroupItem(position);
            GroupedResultFragment.GroupedResultItem nextItem = getGroupItem(position + 1);

            if (item != null && nextItem != null) {
                return item.groupIndex != nextItem.groupIndex;
            } else {
                return false;
            }
        }

        private GroupedResultFragment.GroupedResultItem getGroupItem(int position) {
            // Casts the adapter's item, so every row must be a GroupedResultItem.
            return (GroupedResultFragment.GroupedResultItem) adapter.getItem(position);
        }
    }

}
