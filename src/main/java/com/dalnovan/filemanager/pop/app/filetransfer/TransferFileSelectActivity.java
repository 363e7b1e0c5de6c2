package com.dalnovan.filemanager.pop.app.filetransfer;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnovan.filemanager.pop.StorageRoots;
import com.dalnovan.filemanager.ui.topclassify.ClassifyItem;
import com.dalnovan.filemanager.ui.view.ToastUtils;
import com.dalnovan.filemanager.util.BackgroundExecutor;
import com.dalnovan.filemanager.view.ExplorerPageView;
import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.manager.fs.FileEntry2;
import com.manager.fs.FileSystemException;
import com.manager.fs.FileSystemManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import managerfile.BaseFragmentActivity;
import managerfile.CheckableFileEntry;
import managerfile.HeaderAdapter;
import managerfile.ItemListAdapter;

/**
 * Picks the files to send: the storage's files under the category headers, then one page per kind
 * (layout types of ItemListAdapter); the confirm button opens the send screen with the checked files.
 */
public class TransferFileSelectActivity extends BaseFragmentActivity implements CheckableFileEntry.CheckListener {
    private static final int[] LAYOUT_TYPES = {5, 2, 3, 4, 1};
    private static final String[] CATEGORIES = {null, "image", "audio", "video", "apk"};
    private static final int[] CLASSIFY_TYPES = {0, ClassifyItem.TYPE_PICTURE, ClassifyItem.TYPE_MUSIC, ClassifyItem.TYPE_VIDEO, ClassifyItem.TYPE_APK};
    private final List<FileEntry2> selected = new ArrayList<>();
    private HeaderAdapter headerAdapter;
    private TextView confirmButton;

    @Override
    protected boolean useCustomToolbar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_select_file);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_top));
        setTitle(R.string.sender_send_file_title);
        ExplorerPageView.selectMode = true;
        final String[] titles = {getString(R.string.category_file), getString(R.string.category_picture),
                getString(R.string.category_music), getString(R.string.category_movie), getString(R.string.category_apk)};
        final View[] pages = new View[titles.length];
        for (int i = 0; i < pages.length; i++) {
            pages[i] = createPage(i);
        }
        ViewPager pager = (ViewPager) findViewById(R.id.activity_file_viewpager);
        pager.setOffscreenPageLimit(pages.length);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages[position]);
                return pages[position];
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        ((TabLayout) findViewById(R.id.activity_file_tabLayout)).setupWithViewPager(pager);
        confirmButton = (TextView) findViewById(R.id.confirm_btn);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selected.isEmpty()) {
                    ToastUtils.showToast(TransferFileSelectActivity.this, R.string.msg_one_item_selected_at_least, Toast.LENGTH_SHORT);
                } else {
                    FileTransferSendActivity.launchSend(TransferFileSelectActivity.this, new ArrayList<>(selected), true);
                }
            }
        });
        updateConfirmButton();
    }

    private View createPage(final int index) {
        final RecyclerView list = new RecyclerView(this);
        final ItemListAdapter adapter = new ItemListAdapter(this);
        adapter.setLayoutType(LAYOUT_TYPES[index]);
        adapter.setItemWidth(getResources().getDisplayMetrics().widthPixels / 4);
        if (index == 0) {
            headerAdapter = new HeaderAdapter(this);
            headerAdapter.setWrappedAdapter(adapter);
            GridLayoutManager grid = new GridLayoutManager(this, 4);
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return position < 2 ? 4 : 1;
                }
            });
            list.setLayoutManager(grid);
            list.setAdapter(headerAdapter);
        } else {
            list.setLayoutManager(LAYOUT_TYPES[index] == 3 || LAYOUT_TYPES[index] == 4
                    ? new LinearLayoutManager(this) : new GridLayoutManager(this, 4));
            list.setAdapter(adapter);
        }
        final String root = StorageRoots.getPrimaryStoragePath();
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                List<FileEntry2> found;
                try {
                    FileSystemManager fs = FileSystemManager.getInstance();
                    found = CATEGORIES[index] == null ? fs.listFiles(root)
                            : fs.search(root, "category=" + CATEGORIES[index] + "&&recursion=true");
                } catch (FileSystemException e) {
                    found = new ArrayList<>();
                }
                final List<CheckableFileEntry> items = new ArrayList<>();
                for (FileEntry2 entry : found) {
                    CheckableFileEntry item = new CheckableFileEntry(entry.getPath());
                    item.setType(entry.getFileType());
                    item.setSize(entry.getSize());
                    item.setModified(entry.getModifiedTime());
                    item.checkListener = TransferFileSelectActivity.this;
                    items.add(item);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setItems(items);
                        if (index > 0) {
                            headerAdapter.updateCounts(Collections.singletonMap(CLASSIFY_TYPES[index], items.size()));
                        }
                        headerAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
        return list;
    }

    @Override
    public void onCheckedChanged(CheckableFileEntry entry, boolean checked, View view) {
        selected.remove(entry);
        if (checked) {
            selected.add(entry);
        }
        updateConfirmButton();
    }

    private void updateConfirmButton() {
        confirmButton.setText(getString(R.string.confirm_ok) + (selected.isEmpty() ? "" : " (" + selected.size() + ")"));
    }

    @Override
    protected void onDestroy() {
        ExplorerPageView.resetSelection();
        super.onDestroy();
    }
}
