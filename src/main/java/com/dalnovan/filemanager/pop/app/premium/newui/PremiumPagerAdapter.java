/*
 * Supplies the two pages of the premium pager. Each position gets a PremiumPageView themed by
 * whether it is the plus page. Created pages are kept by position so a page change can start the
 * current page's banner and stop the other page's banner.
 */
package com.dalnovan.filemanager.pop.app.premium.newui;

import android.support.v4.view.PagerAdapter;
import android.support.v7.view.ContextThemeWrapper;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.ex.file.explorer.file.manager.fileexplorer.R;

public class PremiumPagerAdapter extends PagerAdapter {

    /**
     * Keyed by position 0 or 1; onPageChanged looks pages up here and skips any not yet
     * instantiated.
     */
    private SparseArray<PremiumPageView> pageViews = new SparseArray<>();
    private final int plusPageIndex;
    private final NewPremiumActivity activity;

    PremiumPagerAdapter(NewPremiumActivity activity, int plusPageIndex) {
        this.activity = activity;
        this.plusPageIndex = plusPageIndex;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof View) {
            container.removeView(((View) object));
        }
    }


    public void onPageChanged(int position) {
        PremiumPageView pageView = pageViews.get(position);
        if (pageView != null) {
            pageView.startBanner();
            // The activity's showSkus is called only the first time each page becomes current.
            if (!pageView.promoShown) {
                pageView.promoShown = true;
                activity.showSkus(pageView.skuIds);
            }
        }
        // With exactly two pages, the other page is 1 when position is 0, and 0 otherwise.
        int i = (position == 0) ? 1 : 0;
        PremiumPageView stopView = pageViews.get(i);
        if (stopView != null) {
            stopView.stopBanner();
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // plusPageIndex is 0 or 1, as chosen by the fragment, so exactly one page is the plus
        // page.
        boolean isPlus = position == plusPageIndex;
        ContextThemeWrapper themeWrapperContext = new ContextThemeWrapper(activity,
                isPlus ? R.style.PremiumPlusPage : R.style.PremiumPage);
        PremiumPageView pageView = new PremiumPageView(themeWrapperContext, isPlus, activity);

        container.addView(pageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pageViews.put(position, pageView);
        return pageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
