/*
 * Shows a screen listing unlockable features, filtered by a category picked from a drop-down
 * popup. The category row opens a lazily built popup. Picking an item sets the label, switches the
 * list adapter's mode to the item's id and reloads it. While the popup is open, the down arrow
 * points the other way and the main FileExplorerActivity window is dimmed to half alpha, and the
 * dismiss listener undoes both. The adapter's unlock listener is unregistered in onDestroy.
 */
package com.dalnovan.filemanager.ui.navigation;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.app.log.WrapContentLinearLayoutManager;
import com.dalnovan.filemanager.pop.app.premium.PremiumHelper;
import com.dalnovan.filemanager.pop.view.FileExplorerActivity;
import com.dalnovan.filemanager.ui.recycler.CategoryAdapter;
import com.dalnovan.filemanager.ui.theme.ThemeManager;

import managerfile.BaseActivity;
import managerfile.DisplayUtils;

public class ADUnlockActivity extends BaseActivity {

    private LinearLayout categoryContainer;
    private RecyclerView recyclerView;
    private String category;
    private TextView categoryText;
    /**
     * Created on the first tap by createPopup and reused on later taps, so the list and its
     * adapter are built only once per activity.
     */
    private PopupWindow popupWindow;
    private CategoryAdapter popupAdapter;
    /**
     * Created in initViews during onCreate, so it is non-null by the time onDestroy unregisters
     * its listener.
     */
    private UnlockAdapter adapter;
    private ImageView downArrow;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected ActionBar setupActionBar() {
        // Uses the layout's toolbar as the support action bar, tints its title with the theme's
        // title-bar colour and returns the resulting action bar.
        Toolbar toolbar = (Toolbar) findViewById(R.id.ad_unlock_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getThemeManager().getThemeColor(R.color.main_titlebar_text));
        return getSupportActionBar();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Replaces the up arrow with a white-tinted copy of the home icon, so this depends on the
        // action bar already existing when the activity starts.
        getSupportActionBar().setHomeAsUpIndicator(ThemeManager.getInstance().getTintedDrawable(getHomeAsUpIcon(), R.color.white));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adunlock);
        setTitle(R.string.navigation_advanced_feature);
        initViews();
        PremiumHelper.getInstance().trackEvent(this, "unlock");
    }

    private void initViews() {
        categoryContainer = (LinearLayout) findViewById(R.id.ll_adunlcok_catgory_content);

        LinearLayout mainContainer = (LinearLayout) findViewById(R.id.adunlock_container);
        mainContainer.setBackgroundColor(ThemeManager.getInstance().getThemeColor(R.color.c_es_base_bg));
        downArrow = (ImageView) findViewById(R.id.iv_adunlock_icon_down_arrow);
        // 180 degrees is the closed state; togglePopup turns it to 0 while the popup shows, and
        // the dismiss listener turns it back.
        downArrow.setRotation(180f);

        categoryContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePopup(v);
            }
        });
        categoryText = (TextView) findViewById(R.id.tv_adunlock_catgory);
        // category is assigned only by a popup selection, and the popup cannot exist yet here, so
        // on creation the label shows the all-unlock text.
        if (category != null) {
            categoryText.setText(category);
        } else {
            categoryText.setText(getString(R.string.ad_unlock_all_unlock));
        }

        recyclerView = (RecyclerView) findViewById(R.id.ad_unlock_recyclerview);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        // Mode 0 matches the popup's id 0, which also maps to the all-unlock label, so the initial
        // list and label agree.
        adapter = new UnlockAdapter(this, 0);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The first call builds and shows the popup, and later calls only re-show the cached one. In
     * both cases the arrow flips and the dimming is applied, and the dismiss listener reverses
     * them.
     */
    private void togglePopup(View v) {
        if (popupWindow == null) {
            createPopup(v);
        } else {
            popupWindow.showAsDropDown(v);
        }
        downArrow.setRotation(0f);
        setWindowAlpha(0.5f);
    }

    private void createPopup(View anchor) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.analysis_pop, null);
        popupAdapter = new CategoryAdapter(this);
        ListView listView = (ListView) contentView.findViewById(R.id.listview);
        listView.setAdapter(popupAdapter);
        // Fixed width of 250 dp converted to pixels for this display; the height wraps the list
        // content.
        popupWindow = new PopupWindow(contentView, DisplayUtils.dpToPx(this, 250f), ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.toolbar_edit_more_bg));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        popupWindow.update();
        popupWindow.setTouchable(true);
        // Focusable with outside touches enabled and a background set, so touching outside the
        // popup or pressing back dismisses it and fires the dismiss listener.
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(anchor);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Id 1 selects the theme label, and every other id, including unknown ones, falls
                // back to the all-unlock label.
                CategoryAdapter.CategoryItem item = (CategoryAdapter.CategoryItem) parent.getAdapter().getItem(position);
                popupWindow.dismiss();
                switch (item.id) {
                    case 1:
                        category = getString(R.string.menu_theme);
                        break;
                    case 0:
                    default:
                        category = getString(R.string.ad_unlock_all_unlock);
                        break;
                }
                categoryText.setText(category);
                // The raw item id is passed as the mode even when the label fell back to the
                // default, so the adapter decides what an unknown id shows.
                adapter.setMode(item.id);
                adapter.reload();
            }
        });

        // Runs however the popup closes, whether by an item click or an outside touch, so the
        // arrow and the dimming are always restored.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                downArrow.setRotation(180f);
                setWindowAlpha(1.0f);
            }
        });

    }

    /**
     * Changes the window of the FileExplorerActivity singleton, not this activity's own window,
     * and does nothing when that instance is null.
     */
    private void setWindowAlpha(float alpha) {
        FileExplorerActivity activity = FileExplorerActivity.getInstance();
        if (activity != null) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = alpha;
            activity.getWindow().setAttributes(lp);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener the adapter registered so it does not outlive the activity.
        adapter.unregisterUnlockListener();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK for request code 4128 is handled: it is passed back to this activity's
        // caller and the screen closes. Other results are ignored.
        if (requestCode == 4128) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    protected boolean hasDefaultBehavior() {
        return false;
    }
}
