/*
 * Shows an auto-scrolling carousel of feature posters with a page indicator below it.
 * PosterAdapter inflates one poster per BannerItem from its image, title and description
 * resources, and InfinitePagerAdapter wraps it for the pager. Page width and height are fixed from
 * the screen width at construction. They are reused to measure the pager, to place the indicator
 * and to decide which touches this view keeps. A posted Runnable moves one page every 3000 ms; it
 * pauses while a finger is on the pager and while the view is detached. Colors come from the
 * PremiumBannerView styled attributes.
 */
package com.dalnovan.filemanager.pop.app.premium.newui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.support.v4.view.PagerAdapter;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.AttrStyles;
import com.dalnovan.filemanager.pop.app.openscreenad.PageTransformer;
import com.dalnovan.filemanager.pop.app.openscreenad.PagerScroller;
import com.dalnovan.filemanager.pop.utils.ScreenUtils;
import com.dalnovan.filemanager.widget.CircleIndicatorView;
import com.dalnovan.filemanager.widget.InfinitePagerAdapter;
import com.dalnovan.filemanager.widget.InfiniteViewPager;

import java.util.ArrayList;
import java.util.List;

import managerfile.NewFlagSpan;

public class PremiumBannerView extends FrameLayout {
    private final int pageWidth;
    private final int pagerHeight;
    private int titleColor;
    private int descColor;
    private int messageColor;
    private InfinitePagerAdapter adapter;
    private List<BannerItem> items = new ArrayList<>();
    private CircleIndicatorView indicator;
    private InfiniteViewPager pager;

    public PremiumBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PremiumBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Page width is the screen width minus dpToPx(38) on each side; the height is 0.563 of
        // that plus dpToPx(4), and the touch threshold adds dpToPx(5). Example: on a 1080 px
        // screen with dpToPx(38) = 114, the width is 852, and with dpToPx(4) = 12 the height is
        // (int)479.676 + 12 = 491.
        pageWidth = Resources.getSystem().getDisplayMetrics().widthPixels - ScreenUtils.dpToPx(38.0F) * 2;
        pagerHeight = (int) (pageWidth * 0.563f) + ScreenUtils.dpToPx(4.0F);
        touchThreshold = pagerHeight + ScreenUtils.dpToPx(5.0F);
        // initView runs after the field initializer of autoScrollTask, so the startAutoScroll call
        // inside it posts a non-null task.
        initView(attrs);
    }

    /**
     * Resource IDs for one poster. The shorter constructors default highlighted to true, and the
     * three-argument one also turns the new badge off.
     */
    public static class BannerItem {
        public int imageRes;
        public int titleRes;
        public int descRes;
        public boolean showNewBadge;
        public boolean highlighted;

        public BannerItem(int imageRes, int titleRes, int descRes, boolean showNew, boolean highlighted) {
            this.imageRes = imageRes;
            this.titleRes = titleRes;
            this.descRes = descRes;
            this.showNewBadge = showNew;
            this.highlighted = highlighted;
        }

        public BannerItem(int imageRes, int titleRes, int descRes, boolean showNew) {
            this(imageRes, titleRes, descRes, showNew, true);
        }

        public BannerItem(int imageRes, int titleRes, int descRes) {
            this(imageRes, titleRes, descRes, false, true);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView(AttributeSet attrs) {
        inflate(getContext(), R.layout.premium_banner_view, this);

        pager = findViewById(R.id.pager);
        indicator = findViewById(R.id.indicator);

        setClipChildren(false);
        setClipToPadding(false);

        // items is still empty here; setData fills it later.
        adapter = new InfinitePagerAdapter(new PosterAdapter());
        // Keeps two pages on each side of the current one built.
        pager.setOffscreenPageLimit(2);

        pager.setPageMargin(ScreenUtils.dpToPx(12.0F));
        pager.setPageTransformer(true, new PageTransformer());
        pager.setAdapter(adapter);
        pager.setOnTouchListener(this::onPagerTouch);
        // Uses the real item count rather than the wrapped one, so the dots match the posters.
        indicator.setupWithPager(pager, adapter.getRealCount());
        new PagerScroller(getContext()).attachTo(pager);

        TypedArray ta = getContext().obtainStyledAttributes(attrs, AttrStyles.Styleables.PremiumBannerView);
        // Styled attribute indexes: 0 title, 1 message, 2 selected dot, 3 unselected dot, 4
        // description; each defaults to opaque white.
        titleColor = ta.getColor(0, 0xffffffff);
        descColor = ta.getColor(4, 0xffffffff);
        messageColor = ta.getColor(1, 0xffffffff);
        int indicatorSelectColor = ta.getColor(2, 0xffffffff);
        int indiccatorUnSelectColor = ta.getColor(3, 0xffffffff);
        indicator.setColors(indicatorSelectColor, indiccatorUnSelectColor);
        ta.recycle();

        startAutoScroll();
    }

    /**
     * Pauses auto-scroll while a finger is down and restarts the 3000 ms wait on release or
     * cancel. Returns false so the pager still handles the swipe.
     */
    private boolean onPagerTouch(View v, MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            removeCallbacks(autoScrollTask);
        } else if (ev.getAction() == MotionEvent.ACTION_UP
                || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            startAutoScroll();
        }
        return false;
    }

    public int getIndicatorTopMargin() {
        return pagerHeight;
    }

    /**
     * Copies data into the list the adapter reads, updates the dot count, and sets the adapter
     * again so the pager rebuilds its pages from the new list.
     */
    public void setData(List<BannerItem> data) {
        items.clear();
        items.addAll(data);

        indicator.setupWithPager(pager, items.size());
        pager.setAdapter(adapter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAutoScroll();
    }

    public void startAutoScroll() {
        // Removing any pending task first keeps at most one queued, however often this is called.
        stopAutoScroll();
        postDelayed(autoScrollTask, 3000);
    }

    public void stopAutoScroll() {
        removeCallbacks(autoScrollTask);
    }

    private boolean touchInBanner = false;
    private int touchThreshold;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Touches below the pager area are kept by this view
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // The decision is made only on ACTION_DOWN and holds for the rest of the gesture.
            // Returning true keeps the children, the pager included, from seeing those events.
            touchInBanner = ev.getY() >= this.touchThreshold;
        }
        if (touchInBanner) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Moves one page and posts itself again, so scrolling repeats until stopAutoScroll or a detach
     * removes it.
     */
    private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            pager.scrollToNext();
            startAutoScroll();
        }
    };

    class PosterAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(getContext())
                                      .inflate(R.layout.fragment_premium_splash_poster,
                                                container,
                                                false);
            TextView titleTv = view.findViewById(R.id.title_tv);
            TextView descTitle = view.findViewById(R.id.des_title);
            TextView descMsg = view.findViewById(R.id.des_msg);
            ImageView imageView = view.findViewById(R.id.poster_img);
            // position indexes items directly, so it must stay below getCount().
            BannerItem item = items.get(position);
            titleTv.setText(item.titleRes);
            titleTv.setTextColor(titleColor);

            imageView.setImageResource(item.imageRes);
            descTitle.setTextColor(descColor);
            // The description heading uses titleRes, the same string as the title.
            CharSequence descTitleString = getResources().getString(item.titleRes);

            if (item.showNewBadge) {
                // Three spaces are appended and the flag span covers only the last one, which
                // leaves two spaces between the text and the badge.
                SpannableString str = new SpannableString(descTitleString + "   ");
                descTitleString = str;
                str.setSpan(new NewFlagSpan(getContext(), R.drawable.flag_new), str.length() - 1, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            descTitle.setText(descTitleString);
            // On small screens the message is hidden, and its text and color are never set.
            if (ScreenUtils.isSmallScreen()) {
                descMsg.setVisibility(View.GONE);
            } else {
                descMsg.setText(item.descRes);
                descMsg.setTextColor(messageColor);
            }

            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // object is the view returned by instantiateItem.
            if (object instanceof View) {
                container.removeView((View) object);
            }
        }
    }

    /**
     * Measures the pager again with the fixed page width.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Gives the pager an exact width of pageWidth and the parent's height spec, replacing the
        // width that super gave it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int pageHeightSpec = MeasureSpec.makeMeasureSpec(pageWidth, MeasureSpec.EXACTLY);
        pager.measure(pageHeightSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        MarginLayoutParams params = (MarginLayoutParams) indicator.getLayoutParams();
        // Set before super lays out the children, so the indicator sits directly under the pager
        // in this same pass.
        params.topMargin = pagerHeight;

        super.onLayout(changed, l, t, r, b);
    }
}
