/*
 * Contract between a folder list view and a folder-picking presenter, covering page setup, taps
 * and toggles, the selection limit, the confirm button, back presses and saving.
 */
package managerfile;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalnovan.filemanager.ui.autobackup.activity.BackupSelectionCallback;
import com.dalnovan.filemanager.view.FeaturedGridViewWrapper;
import com.dalnovan.filemanager.view.FileListView;
import com.manager.fs.FileEntry2;

import java.util.List;

public interface FolderSelectView extends BackupSelectionCallback {

    void setupPage();

    void showEmptyText(TextView textView);

    void onItemSelected(FileEntry2 item, int position);

    void onListChanged(List<FileEntry2> data);

    void resetSelection(boolean selectMode);

    /**
     * In the presenters shown, this returns true once the selection has reached maxCount.
     */
    boolean canSelectMore(int maxCount);

    boolean onItemLongClick(RecyclerView parent, View itemView, int position);

    boolean onItemClick(RecyclerView parent, View itemView, int position, boolean isSelected, boolean isPartial);

    boolean onItemToggle(FeaturedGridViewWrapper.ContentViewHolder holder, int position);

    void updateConfirmButton();

    void onListRefreshed(List<FileEntry2> data);

    /**
     * ChooseFolderPresenter stores the chosen folders here; the abstract base presenter leaves it
     * to subclasses.
     */
    void saveFolders();

    boolean onBackPressed();

}
