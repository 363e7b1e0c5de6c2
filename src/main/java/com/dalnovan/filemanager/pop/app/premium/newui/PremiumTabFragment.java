/*
 * Hosts the two premium pages in a ViewPager and builds a matching two-tab bar for the activity's
 * action bar. The pager overrides interception to return false, so it never intercepts touches
 * from its pages, and tab clicks switch pages through setCurrentItem. The current plan decides
 * whether the plus page comes first, and that choice is passed to both the adapter and the tab
 * layout. setupActionBar uses tabBar, which is only created in onViewCreated, so it must be called
 * afterwards.
 */
package com.dalnovan.filemanager.pop.app.premium.newui;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.app.premium.PremiumBanner;
import com.dalnovan.filemanager.pop.app.premium.PremiumStore;

import managerfile.PremiumPlan;

public class PremiumTabFragment extends Fragment implements View.OnClickListener {

    private NewPremiumActivity activity;
    private PremiumPagerAdapter pagerAdapter;

    private ViewPager viewPager;
    private View tabBar;
    private TextView tabFirst;
    private TextView tabSecond;
    private View indicatorFirst;
    private View indicatorSecond;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewPager = new ViewPager(container.getContext()) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                return false;
            }
        };
        return viewPager;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // firstIsPlus为true时第一页为Plus
        PremiumPlan plan = PremiumStore.getInstance().getCurrentPlan();
        // Defaults to plus first when the plan is not a PremiumBanner. The adapter receives the
        // plus page's index as 0 or 1 to match.
        boolean firstIsPlus = true;
        if (plan instanceof PremiumBanner) {
            PremiumBanner banner = ((PremiumBanner) plan);
            firstIsPlus =  banner.firstIsPlus;
        }
        pagerAdapter = new PremiumPagerAdapter(activity, firstIsPlus ? 0 : 1);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                //do nothing
            }

            @Override
            public void onPageSelected(int i) {
                // i取值为0或者1
                pagerAdapter.onPageChanged(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                //do nothing
            }
        });

        // The tab layout variant matches the page order chosen above.
        tabBar = LayoutInflater.from(activity).inflate((firstIsPlus ?
                R.layout.premium_tab_layout_first_plus :
                R.layout.premium_tab_layout), null);

        indicatorFirst = tabBar.findViewById(R.id.indicator1);
        indicatorSecond = tabBar.findViewById(R.id.indicator2);
        tabFirst = tabBar.findViewById(R.id.tab1);
        tabSecond = tabBar.findViewById(R.id.tab2);

        tabFirst.setOnClickListener(this);
        tabSecond.setOnClickListener(this);

        updateTabs(true);
        // onPageSelected is not called for the initial page, so page 0 is activated by a posted
        // call that runs after the pager has instantiated its pages.
        viewPager.post(() -> PremiumTabFragment.this.showFirstPage());
    }

    private void showFirstPage() {
        pagerAdapter.onPageChanged(0);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Assumes the host is a NewPremiumActivity; any other host makes this cast throw.
        activity = (NewPremiumActivity) context;
    }

    public void setupActionBar(ActionBar actionBar) {
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(tabBar, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onClick(View v) {
        // Any click that is not on the first tab is treated as the second tab. updateTabs is
        // called here because page changes do not update the tabs.
        boolean first = v == tabFirst;
        updateTabs(first);
        viewPager.setCurrentItem(first ? 0 : 1, true);
    }

    /**
     * The selected tab gets bold text and its indicator; the other tab's indicator is removed from
     * layout.
     */
    private void updateTabs(boolean first) {
        tabFirst.setSelected(first);
        tabSecond.setSelected(!first);
        tabFirst.setTypeface(first ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        tabSecond.setTypeface(first ? Typeface.DEFAULT : Typeface.DEFAULT_BOLD);

        indicatorFirst.setVisibility(first ? View.VISIBLE : View.GONE);
        indicatorSecond.setVisibility(first ? View.GONE : View.VISIBLE);
    }
}
