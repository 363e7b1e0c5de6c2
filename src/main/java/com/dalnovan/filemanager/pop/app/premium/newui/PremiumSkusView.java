/*
 * A horizontal row of SKU cards with one card per item and a divider between cards. Exactly one
 * card can be selected at a time; the selected card is scaled up and reported to a listener.
 * setSkus rebuilds the cards and picks a default card, preferring recommended, then on sale, then
 * the second card, then the first, and clicks it after a post. onMeasure shrinks any card wider
 * than an equal share, keeping its aspect ratio. onLayout shifts the row right if its first card
 * would start left of the edge.
 */
package com.dalnovan.filemanager.pop.app.premium.newui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.support.v7.view.ContextThemeWrapper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.app.openscreenad.PremiumSplashActivity;
import com.dalnovan.filemanager.pop.app.premium.PremiumBanner.PremiumBannerItem;
import com.dalnovan.filemanager.pop.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import managerfile.PurchaseManager;

public class PremiumSkusView extends LinearLayout implements View.OnClickListener {

    /**
     * Copy of the last list given to setSkus. Its size sets each card's width share in onMeasure,
     * and its emptiness short-circuits measure and layout.
     */
    private List<PremiumBannerItem> setSkus = new ArrayList<>();
    private final int itemSpacing;
    private PremiumBannerItem selectedSku;
    /**
     * Read by addSkuItem while the cards are built, so setSkus assigns it before creating any
     * card.
     */
    private boolean trialUsed;

    private SkuSelectListener listener;

    public PremiumSkusView(Context context, AttributeSet set) {
        super(context, set);
        itemSpacing = ScreenUtils.dpToPx(4.0F);

        // Clipping is off so the 1.05× scaled selected card can draw past its own and this row's
        // bounds.
        setClipChildren(false);
        setClipToPadding(false);


        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setShowDividers(SHOW_DIVIDER_MIDDLE);
        setDividerDrawable(getResources().getDrawable(R.drawable.divider_premium_sku_item));
    }

    public void setSkus(List<PremiumBannerItem> skus, boolean trialUsed) {
        this.trialUsed = trialUsed;
        setSkus.clear();
        setSkus.addAll(skus);

        removeAllViews();

        if (skus.isEmpty()) {
            return;
        }

        // Two or more items default to the second card. A recommended or on-sale item found below
        // overrides this.
        int defaultChildIndex = skus.size() > 1 ? 1 : 0;

        Context c = getContext();
        // Falls back to the plus page style when the host context is not a themed wrapper.
        if (!(c instanceof ContextThemeWrapper)) {
            c = new ContextThemeWrapper(c, R.style.PremiumPlusPage);
        }

        int saleIndex = -1;
        int recommendedIndex = -1;

        // If several items are flagged, the last recommended and last on-sale index win. For
        // example, with three items, item 0 recommended and item 2 on sale select card 0; with no
        // flags, card 1 is selected.
        for (int i = 0; i < skus.size(); i++) {
            PremiumBannerItem item = skus.get(i);
            if (item.onSale) {
                saleIndex = i;
            }
            if (item.recommended) {
                recommendedIndex = i;
            }
            addSkuItem(c, item);
        }

        if (recommendedIndex != -1) {
            defaultChildIndex = recommendedIndex;
        } else if (saleIndex != -1) {
            defaultChildIndex = saleIndex;
        }

        int finalDefaultChildIndex = defaultChildIndex;
        // Posted so the click runs after the caller has registered its listener. The performClick
        // goes through onClick and selectView.
        post(() -> PremiumSkusView.this.clickChild(finalDefaultChildIndex));
    }

    private void clickChild(int index) {
        getChildAt(index).performClick();
    }

    public void setListener(SkuSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (setSkus.isEmpty()) {
            return;
        }


        final int childCount = getChildCount();

        // Reserves two item spacings per gap. For example, width 900, three items and a 12 px
        // spacing give 900 − 2 × 2 × 12 = 852, so each card may be 284 px wide.
        int widthWithoutMargin = getMeasuredWidth() - ((setSkus.size() - 1) * 2 * itemSpacing);
        int unitSingleWidth = widthWithoutMargin / setSkus.size();

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // Only cards wider than their share are re-measured. A 320 × 400 card gets ratio 284 /
            // 320 ≈ 0.89 and becomes 284 × 355. Narrower cards keep their natural size.
            if (child.getMeasuredWidth() > unitSingleWidth) {
                float ratio = unitSingleWidth * 1.0f / child.getMeasuredWidth() * 1.0f;

                int newHeightSpec = MeasureSpec.makeMeasureSpec(
                        (int) (ratio * child.getMeasuredHeight()),
                        MeasureSpec.EXACTLY);

                child.measure(MeasureSpec.makeMeasureSpec(unitSingleWidth, MeasureSpec.EXACTLY), newHeightSpec);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (setSkus.isEmpty()) {
            return;
        }

        View firstChild = getChildAt(0);

        int currentLeft = firstChild.getLeft();
        // With centred gravity, cards too wide for the row start at a negative left. Every card is
        // shifted by that amount so the first card starts at 0 and any overflow goes to the right.
        if (currentLeft < 0) {
            int offset = Math.abs(currentLeft);
            final int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                child.layout(child.getLeft() + offset, child.getTop(),
                        child.getRight() + offset, child.getBottom());
            }
        }
    }

    public PremiumBannerItem getSelectedSku() {
        return selectedSku;
    }

    @SuppressLint("SetTextI18n")
    private void addSkuItem(Context context, PremiumBannerItem item) {
        View view = LayoutInflater.from(context).inflate(R.layout.premium_sku_item, this, false);
        TextView tvMonth = view.findViewById(R.id.tv_month);
        // In-app products show their title, or the one-time purchase text when the title is empty.
        // Subscriptions show their month count through the months format string.
        if (PurchaseManager.isInAppProduct(item.skuId)) {
            if (TextUtils.isEmpty(item.title)) {
                tvMonth.setText(R.string.one_time_purchase);
            } else {
                tvMonth.setText(item.title);
            }
        } else {
            tvMonth.setText(getResources().getString(R.string.months, item.months));
        }

        ((TextView) view.findViewById(R.id.tv_price))
                .setText(PremiumSplashActivity.buildPriceSpan(item.price, 26, true));

        TextView tvUnitPrice = view.findViewById(R.id.tv_unit_price);
        // INVISIBLE rather than GONE, so the card keeps the line's space when the unit price is
        // hidden.
        if (PurchaseManager.isInAppProduct(item.skuId)) {
            tvUnitPrice.setVisibility(INVISIBLE);
        } else {
            // One-month subscriptions show the free-try text unless trialUsed is set. Longer
            // subscriptions show their monthly price per month.
            if ("1".equals(item.months)) {
                if (!trialUsed) {
                    tvUnitPrice.setText(R.string.free_try);
                } else {
                    tvUnitPrice.setVisibility(INVISIBLE);
                }
            } else {
                tvUnitPrice.setText(item.monthlyPrice + "/" + getResources().getString(R.string.time_month));
            }
        }


        TextView tvSale = view.findViewById(R.id.tv_sale);
        // The flag is OR-ed into the paint so the original price is struck through while other
        // paint flags are kept. The price is hidden when empty.
        tvSale.getPaint().setFlags(tvSale.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        tvSale.setText(item.originalPrice);
        tvSale.setVisibility(TextUtils.isEmpty(item.originalPrice) ? GONE : VISIBLE);

        TextView tvSaleFlag = view.findViewById(R.id.tv_sale_flag);
        tvSaleFlag.setVisibility(item.onSale ? VISIBLE : GONE);
        // An explicit saleFlagText wins. Otherwise 12-month items use the 50%-off string and
        // others use the literal text. The flag only shows when the item is on sale.
        if (TextUtils.isEmpty(item.saleFlagText)) {
            if ("12".equals(item.months)) {
                tvSaleFlag.setText(R.string.flag_sale_50_off);
            } else {
                tvSaleFlag.setText("SALE");
            }
        } else {
            tvSaleFlag.setText(item.saleFlagText);
        }

        view.setOnClickListener(this);
        // The tag carries the item. onClick uses the tag's type to ignore views that are not SKU
        // cards.
        view.setTag(item);
        addView(view);
    }

    @Override
    public void onClick(View view) {
        if (view.getTag() instanceof PremiumBannerItem) {
            selectView(view);
        }
    }

    private void selectView(View view) {
        this.selectedSku = (PremiumBannerItem) view.getTag();
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            boolean selected = child == view;
            child.setSelected(selected);

            // The pivot is set at the bottom centre so scaling grows the card upward and outward
            // from its base. Any running animation is cancelled first so old and new scale
            // animations do not overlap.
            child.setPivotX(child.getWidth() >> 1);
            child.setPivotY(child.getHeight());
            child.animate().cancel();
            child.animate()
                    .scaleX(selected ? 1.05f : 1.0f)
                    .scaleY(selected ? 1.05f : 1.0f)
                    .start();
        }
        // The listener is notified on every selection, even when the same card is clicked again.
        if (listener != null) {
            listener.onSkuSelected(selectedSku);
        }
    }

    interface SkuSelectListener {
        void onSkuSelected(PremiumBannerItem selectedSku);
    }
}
