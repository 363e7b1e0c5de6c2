/*
 * A scrolling purchase page for one premium tier, plus or standard. It inflates a layout and fills
 * it with a poster banner, a feature list, a row of selectable SKUs, and pay and restore buttons.
 * The SKUs come from PremiumStore's current plan, but only when that plan is a PremiumBanner.
 * onMeasure sizes the banner and purchase area to the first screen and places the feature list
 * below it, so scrolling reveals the list. A curved gradient header is drawn behind the content,
 * and a band in the same paint stays pinned at the top. A bouncing arrow hints at more content
 * until the user scrolls past the bounce distance.
 */
package com.dalnovan.filemanager.pop.app.premium.newui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.AppSettings2;
import com.dalnovan.filemanager.pop.app.premium.PremiumBanner;
import com.dalnovan.filemanager.pop.app.premium.PremiumBanner.PremiumBannerItem;
import com.dalnovan.filemanager.pop.app.premium.PremiumStore;
import com.dalnovan.filemanager.pop.app.premium.RestoreDialog;
import com.dalnovan.filemanager.pop.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import managerfile.PremiumPlan;
import managerfile.PurchaseManager;

public class PremiumPageView extends NestedScrollView implements View.OnClickListener, PremiumSkusView.SkuSelectListener {
    private PremiumBannerView banner;
    private int topPadding;
    private Path backgroundPath = new Path();
    private Paint paint;
    /**
     * Filled in initViews with the shown SKU ids. The pager adapter reads this list and promoShown
     * so it reports the SKUs only the first time this page becomes current.
     */
    public List<String> skuIds = new ArrayList<>();
    public boolean promoShown = false;

    private ViewGroup container;
    private TextView moreFeaturesText;
    private ImageView moreArrow;
    private RecyclerView featuresList;
    private ViewGroup purchasesContainer;
    private PremiumSkusView skusView;

    private Rect backgroundRect = new Rect();
    private PremiumPayButton payButton;

    /**
     * Negative, so the arrow bounces upward. Its magnitude is also the scroll offset past which
     * the arrow is hidden for good.
     */
    private final static int bounceDistance = -ScreenUtils.dpToPx(10.0F);

    private ObjectAnimator arrowAnimator;
    private boolean arrowAnimated;
    private boolean plusMode;
    private TextView restoreButton;

    private NewPremiumActivity activity;
    private TextView promotionTips;

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The visibility check makes this run at most once. arrowAnimator is non-null here because
        // the arrow is only made visible when the animator was created. For example, if 10dp is
        // 30px, scrolling 31px hides the arrow. It also persists false, so later pages start
        // without it.
        if (t > Math.abs(bounceDistance) && moreArrow.getVisibility() == VISIBLE) {
            arrowAnimated = false;
            // Clearing arrowAnimated keeps onAttachedToWindow and onDetachedFromWindow from
            // touching the animator again.
            arrowAnimator.end();
            moreArrow.setVisibility(GONE);
            AppSettings2.getInstance().setShowMoreArrow(false);
        }
    }

    public PremiumPageView(Context context, boolean isPlus, NewPremiumActivity activity) {
        super(context);
        this.plusMode = isPlus;
        this.activity = activity;
        // plusMode and activity must be assigned before this call, because initViews reads
        // plusMode throughout.
        initViews();
    }

    private void initViews() {
        // Every later use of arrowAnimator is guarded by this flag, because the animator only
        // exists when the flag was true at init.
        arrowAnimated = AppSettings2.getInstance().isShowMoreArrow();
        setFillViewport(true);
        inflate(getContext(), R.layout.no_premium_page, this);
        banner = findViewById(R.id.premium_banner);
        moreFeaturesText = findViewById(R.id.tv_more_premium_features);
        moreArrow = findViewById(R.id.iv_more_arrow);
        skusView = findViewById(R.id.premium_skus);
        featuresList = findViewById(R.id.rv_features);
        container = findViewById(R.id.container);
        payButton = findViewById(R.id.action_pay);
        restoreButton = findViewById(R.id.tv_restore);
        promotionTips = findViewById(R.id.tv_promotion_tips);

        moreArrow.setVisibility(arrowAnimated ? VISIBLE : GONE);
        if (arrowAnimated) {
            // Created with a placeholder value; the real keyframes and repeat settings are applied
            // each time the view is attached.
            arrowAnimator = ObjectAnimator.ofFloat(moreArrow, "translationY", 0);
        }
        restoreButton.setOnClickListener(this);
        restoreButton.getPaint().setUnderlineText(true);
        payButton.setOnClickListener(this);
        payButton.setPlusMode(plusMode);


        ArrayList<PremiumBannerView.BannerItem> billingItems = new ArrayList<>();
        PremiumBannerView.BannerItem item;
        billingItems.add(item = new PremiumBannerView.BannerItem(plusMode ?
                R.drawable.icon_premium_autobackup :
                R.drawable.icon_premium_autobackup_invalide,
                R.string.title_autoback, R.string.msg_autoback,
                true, plusMode));
        billingItems.add(new PremiumBannerView.BannerItem(R.drawable.icon_premium_smb2,
                R.string.title_smb, R.string.msg_smb));
        billingItems.add(new PremiumBannerView.BannerItem(R.drawable.icon_premium_hidefile,
                R.string.title_systemhidefile, R.string.msg_systemhidefile));
        billingItems.add(new PremiumBannerView.BannerItem(R.drawable.icon_premium_noad,
                R.string.title_noad, R.string.msg_noad));
        billingItems.add(new PremiumBannerView.BannerItem(R.drawable.icon_premium_theme,
                R.string.title_freetheme, R.string.msg_freetheme));
        billingItems.add(new PremiumBannerView.BannerItem(R.drawable.icon_premium_editor,
                R.string.title_noteeditor, R.string.msg_noteeditor));

        PremiumFeatureAdapter adapter = new PremiumFeatureAdapter(billingItems);
        featuresList.setAdapter(adapter);
        // The outer scroll view does all scrolling; onMeasure gives this list its full content
        // height instead.
        featuresList.setNestedScrollingEnabled(false);

        PremiumPlan plan = PremiumStore.getInstance().getCurrentPlan();
        // For any other plan type, no SKU cards are built and skuIds stays empty. getSelectedSku
        // then returns null, so the pay button does nothing.
        if (plan instanceof PremiumBanner) {
            PremiumBanner banner = (PremiumBanner) plan;
            List<PremiumBannerItem> skus = plusMode ? banner.plusSkus : banner.premiumSkus;
            skusView.setSkus(skus, plusMode ? banner.plusFreeTry : banner.premiumFreeTry);
            skuIds.clear();
            for (PremiumBannerItem sku : skus) {
                skuIds.add(sku.skuId);
            }
            // Set after setSkus, yet the listener still hears the default selection. setSkus posts
            // that click, so it runs after this method returns and updates the pay button text.
            skusView.setListener(this);

            boolean freeTry = plusMode ? banner.plusFreeTry : banner.premiumFreeTry;
            // An empty string clears the tip when no free try applies.
            promotionTips.setText(freeTry ? getResources().getString(R.string.free_try) : "");

        }

        List<PremiumBannerView.BannerItem> bannerItems = new ArrayList<>();
        // The feature list always includes auto-backup, but the poster for it is added only on the
        // plus page.
        if (plusMode) {
            bannerItems.add(new PremiumBannerView.BannerItem(
                    R.drawable.poster_autobackup,
                    R.string.title_autoback, R.string.msg_autoback,
                    true));
        }
        bannerItems.add(new PremiumBannerView.BannerItem(R.drawable.poster_smb,
                R.string.title_smb, R.string.msg_smb));
        bannerItems.add(new PremiumBannerView.BannerItem(R.drawable.poster_hidesysfile,
                R.string.title_systemhidefile, R.string.msg_systemhidefile));
        bannerItems.add(new PremiumBannerView.BannerItem(R.drawable.poster_noad,
                R.string.title_noad, R.string.msg_noad));
        bannerItems.add(new PremiumBannerView.BannerItem(R.drawable.poster_theme,
                R.string.title_freetheme, R.string.msg_freetheme));
        bannerItems.add(new PremiumBannerView.BannerItem(R.drawable.poster_editor,
                R.string.title_noteeditor, R.string.msg_noteeditor));

        banner.setData(bannerItems);

        purchasesContainer = findViewById(R.id.cl_purchases_container);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);

        // Captured once and reused by onMeasure for the banner height, and by onSizeChanged for
        // the curve and the pinned header band.
        topPadding = container.getPaddingTop();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // end() comes before new keyframes so re-attaching restarts cleanly. The arrow moves 0 →
        // bounceDistance → 0 every 1200 ms, forever, until detached.
        if (arrowAnimated) {
            arrowAnimator.end();
            arrowAnimator.setFloatValues(0, bounceDistance, 0);
            arrowAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            arrowAnimator.setDuration(1200);
            arrowAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (arrowAnimated) {
            arrowAnimator.end();
        }
        // Stops banner auto-scroll whenever the page leaves the window, regardless of arrow state.
        banner.stopAutoScroll();
    }

    /**
     * Called by the pager adapter when this page becomes current; stopBanner is called for the
     * other page.
     */
    public void startBanner() {
        banner.startAutoScroll();
    }

    public void stopBanner() {
        banner.stopAutoScroll();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int pageHeight = getMeasuredHeight();
        final int outerWidth = getMeasuredWidth();

        int spec1 = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int spec2 = MeasureSpec.makeMeasureSpec(outerWidth, MeasureSpec.EXACTLY);

        // The purchase area is measured unconstrained only while it has no height, to learn its
        // natural size. Later passes reuse the height set exactly at the end of the previous pass.
        if (purchasesContainer.getMeasuredHeight() == 0) {
            purchasesContainer.measure(spec1, spec1);
        }
        final int purchasesHeight = purchasesContainer.getMeasuredHeight();
        int spec5 = MeasureSpec.makeMeasureSpec(purchasesHeight, MeasureSpec.EXACTLY);

        // Banner height is pageHeight − topPadding − purchasesHeight + moreFeaturesText height,
        // floored at 0. With values 1800, 200, 600 and 60, the banner is 1060 px.
        int spec4 = MeasureSpec.makeMeasureSpec(Math.max(0,
                pageHeight - topPadding - purchasesHeight + moreFeaturesText.getMeasuredHeight()),
                MeasureSpec.EXACTLY);

        if (featuresList.getMeasuredHeight() == 0) {
            featuresList.measure(spec1, spec1);
        }

        // Content height is pageHeight + list height + text height. For example, 1800 + 900 + 60
        // gives 2760, so the list and text extend below the first screen and must be scrolled to.
        int spec3 = MeasureSpec.makeMeasureSpec(
                pageHeight + featuresList.getMeasuredHeight() + moreFeaturesText.getMeasuredHeight(),
                MeasureSpec.EXACTLY);
        // The container is measured before its children are re-measured, so the explicit child
        // sizes below replace whatever the container's own pass assigned.
        container.measure(spec2, spec3);


        featuresList.measure(widthMeasureSpec, spec1);
        banner.measure(spec2, spec4);
        purchasesContainer.measure(spec2, spec5);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Curve depth is the top padding plus 70% of the banner's indicator margin. For example,
        // 200 + 0.7 × 100 gives 270, and the control point is 1.2 × 270 = 324.
        int indexTop = topPadding
                + (int) (banner.getIndicatorTopMargin() * 0.7f);

        backgroundPath.reset();
        backgroundPath.moveTo(0, 0);
        backgroundPath.lineTo(w, 0);
        backgroundPath.lineTo(w, indexTop);
        int control = (int) (indexTop * 1.2F);
        // The bottom edge is a quadratic curve from the right side back to the left, bowing
        // downward at mid-width toward the control point.
        backgroundPath.quadTo(w >> 1, control, 0, indexTop);
        backgroundPath.close();

        // The gradient runs diagonally from (0, control) to (control, 0) between two fixed
        // colours, and CLAMP extends the end colours beyond that line.
        paint.setShader(new LinearGradient(0, control, control, 0,
                -14341837,
                -12104615,
                Shader.TileMode.CLAMP));
        // Covers exactly the container's top padding band.
        backgroundRect.set(0, 0, w, topPadding);
    }

    @Override
    public void draw(Canvas canvas) {
        // Drawn before super.draw so the page content paints over the curved header, which scrolls
        // with the content.
        canvas.drawPath(backgroundPath, paint);
        super.draw(canvas);
        canvas.save();
        // Offsetting by the scroll position keeps the band fixed at the top of the visible area.
        // Drawing it after super.draw lets it cover content scrolled under the header.
        canvas.translate(0, getScrollY());
        canvas.drawRect(backgroundRect, paint);
        canvas.restore();
    }

    @Override
    public void onClick(View v) {
        if (v == payButton) {
            PremiumBannerItem selectedSku = skusView.getSelectedSku();
            // Nothing is selected when no SKUs were built, so the click is ignored.
            if (selectedSku != null) {
                activity.startPurchase(selectedSku, false);
            }
        } else if (v == restoreButton) {
            // The restore dialog is shown only through the callback passed to resetStateAndNotify,
            // after the purchase state reset.
            PurchaseManager.getInstance().resetStateAndNotify(true, this
                    ::showRestoreDialog);
        }
    }

    private void showRestoreDialog() {
        new RestoreDialog(getContext()).show();
        // Reports a statistics event each time the restore dialog is shown.
        com.dalnovan.filemanager.statistics.StatisticsManager.getInstance().reportEvent("ppmk", "rc1");
    }


    @Override
    public void onSkuSelected(PremiumBannerItem selectedSku) {
        // Runs on every selection in the SKU row, including the posted default one, so the button
        // always shows the selected SKU's pay text.
        payButton.setText(selectedSku.getPayText());
    }
}
