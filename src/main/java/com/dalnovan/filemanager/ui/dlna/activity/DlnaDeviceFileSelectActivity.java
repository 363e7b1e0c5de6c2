/*
 * Lets the user pick music or video from a DLNA device in a two-tab pager. The tab titles and the
 * fragments share index order: 0 is music and 1 is video. The target device travels through the
 * DlnaManager singleton rather than the Intent, so start stores it and onCreate reads it back. The
 * page listener keeps currentFragment pointing at the visible page, and onResume and onDestroy
 * reset that fragment's controller. Leaving by back or the toolbar home button reopens the
 * explorer on the DLNA device list and closes this screen.
 */
package com.dalnovan.filemanager.ui.dlna.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.dlna.DlnaManager;
import com.dalnovan.filemanager.pop.app.filetransfer.FilePagerAdapter;
import com.dalnovan.filemanager.pop.view.FileExplorerActivity;
import com.dalnovan.filemanager.ui.theme.ThemeManager;
import com.dalnovan.filemanager.util.Logger;

import java.util.ArrayList;
import java.util.List;

import managerfile.BaseFragmentActivity;
import managerfile.DlnaDevice;
import managerfile.BaseRecyclerFragment;
import managerfile.MusicListFragment;
import managerfile.VideoListFragment;

/**
 * 功能说明: dlna的文件选择
 */

public class DlnaDeviceFileSelectActivity extends BaseFragmentActivity implements BaseRecyclerFragment.SelectionListener {
    protected Toolbar toolbar;
    private String logTag = "tag";
    private TabLayout tabLayout;
    public BaseRecyclerFragment currentFragment;
    private DlnaDevice device;
    private ViewPager viewPager;
    public FilePagerAdapter pagerAdapter;
    private ActionBar actionBar;
    private final List<BaseRecyclerFragment> fragments = new ArrayList<>();

    /**
     * The device is set before launching because onCreate takes it only from DlnaManager; the
     * Intent itself carries no extras.
     */
    public static void start(Context context, DlnaDevice d) {
        DlnaManager.getInstance().setCurrentDevice(d);
        Intent i = new Intent(context, DlnaDeviceFileSelectActivity.class);
        context.startActivity(i);
    }

    @Override
    protected boolean useCustomToolbar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_select_file);
        setTitle(getString(R.string.dlna_select_file_title));
        toolbar = (Toolbar) this.findViewById(R.id.toolbar_top);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        // The shared selection layout's confirm button is hidden for this screen's whole life, and
        // nothing here shows it again.
        hideConfirmButton();
        tabLayout = (TabLayout) findViewById(R.id.activity_file_tabLayout);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        device = DlnaManager.getInstance().getCurrentDevice();
        // Title order must match the fragments list built below. Index 0 is music and index 1 is
        // video for the tabs, the pager pages and the makeFragmentTag ids alike.
        List<String> titles = new ArrayList<>();
        titles.add(getResources().getString(R.string.category_music));
        titles.add(getResources().getString(R.string.category_movie));

        for (String title : titles) {
            tabLayout.addTab(tabLayout.newTab().setText(title));
        }
        viewPager = (ViewPager) findViewById(R.id.activity_file_viewpager);
        FragmentManager fragmentManager = getSupportFragmentManager();
        MusicListFragment musicFrag;
        VideoListFragment videoFrag;
        // After recreation the fragment manager has already restored the pager's fragments, so
        // they are looked up by the tag they were added under instead of being created again.
        if (savedInstanceState != null) {
            musicFrag = (MusicListFragment) fragmentManager.findFragmentByTag(makeFragmentTag(0L));
            videoFrag = (VideoListFragment) fragmentManager.findFragmentByTag(makeFragmentTag(1L));
        } else {
            musicFrag = new MusicListFragment();
            videoFrag = new VideoListFragment();
        }

        // Runs on both the restored and the new path, so each fragment gets the device that this
        // onCreate read from DlnaManager.
        musicFrag.setDevice(device);
        videoFrag.setDevice(device);

        fragments.add(musicFrag);
        fragments.add(videoFrag);

        pagerAdapter = new FilePagerAdapter(fragmentManager, fragments, titles);
        // A limit of 1 keeps the page beside the current one alive, so with two tabs both
        // fragments stay created.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(pagerAdapter);

        // onPageSelected does not fire for the page shown first, so the first fragment is set by
        // hand; onShown is not called for it here.
        currentFragment = fragments.get(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // position indexes the fragments list directly, which holds only while the list
                // and the adapter keep the same order.
                currentFragment = fragments.get(position);
                currentFragment.onShown();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });
    }

    /**
     * 底部按钮隐藏
     */
    private void hideConfirmButton() {
        TextView confirmTxt = (TextView) findViewById(R.id.confirm_btn);
        confirmTxt.setVisibility(View.GONE);
    }

    /**
     * Builds the tag in the pattern FragmentPagerAdapter gives its pages, the view pager id plus
     * the item id. Id 0 finds the music fragment and id 1 the video fragment after a restore.
     */
    private String makeFragmentTag(long id) {
        return "android:switcher:" + R.id.activity_file_viewpager + ":" + id;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The back arrow is tinted white from the base class's back drawable each time the
        // activity becomes visible.
        actionBar.setHomeAsUpIndicator(ThemeManager.getInstance().getTintedDrawable(getBackDrawable(), R.color.white));
    }

    @Override
    public void onSelectedCountChanged(int count) {
        Logger.debug(logTag, "TransferFileSelectActivity update confirmbth text");
    }

    @Override
    public void onSelectionFinished() {

    }

    @Override
    public void onBackPressed() {
        // With no fragment entries on the back stack, back leaves through the explorer instead of
        // the default finish; otherwise it pops one level.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            finishToFileExplorer();
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    protected void onResume() {
        // Clears the visible fragment's controller state when returning to the screen; only the
        // fragment currently shown is reset, not the other tab.
        if (currentFragment != null && currentFragment.getController() != null) {
            currentFragment.getController().reset();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Same reset on destroy, again only for the fragment shown last.
        if (currentFragment != null && currentFragment.getController() != null) {
            currentFragment.getController().reset();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finishToFileExplorer();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void finishToFileExplorer() {
        // getInstance can return null. The screen still finishes in that case, just without
        // changing the explorer's path.
        FileExplorerActivity activity = FileExplorerActivity.getInstance();
        if (activity != null) {
            activity.openPath("dlna_device://");
        }
        finish();
    }
}
