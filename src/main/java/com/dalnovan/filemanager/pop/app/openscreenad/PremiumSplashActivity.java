/*
 * Presents a premium purchase screen built from the PremiumSplashInfoData passed in the intent
 * under "info", and finishes at once when that data is absent or invalid. onCreate records the
 * show and registers the activity as a PurchaseManager listener, which onDestroy removes again.
 * initViews sets up a poster carousel that autoScrollRunnable advances every three seconds, plus a
 * pair of SKU tiles when the info forces them or holds more than one SKU. Focusing a tile stores
 * its SKU in selectedSku and rewrites the buy button. The buy click resets purchase state first,
 * then either closes the screen for an existing premium user or starts a purchase of selectedSku.
 * A purchase reported through onChanged also closes the screen, and trackEvent tags each event p1
 * or p2 depending on whether the tiles are shown.
 */
package com.dalnovan.filemanager.pop.app.openscreenad;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.PagerAdapter;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.app.premium.PremiumSplashInfoData;
import com.dalnovan.filemanager.pop.app.premium.PremiumSettings;
import com.dalnovan.filemanager.pop.app.premium.newui.PremiumBannerView;
import com.dalnovan.filemanager.pop.esclasses.BaseActivity;
import com.dalnovan.filemanager.pop.utils.ScreenUtils;
import com.dalnovan.filemanager.statistics.StatisticsManager;
import com.dalnovan.filemanager.statistics.TraceRoute;
import com.dalnovan.filemanager.ui.view.ShimmerView;
import com.dalnovan.filemanager.ui.view.ToastUtils;
import com.dalnovan.filemanager.widget.CircleIndicatorView;
import com.dalnovan.filemanager.widget.InfiniteViewPager;
import com.dalnovan.filemanager.widget.InfinitePagerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import managerfile.ChangeListener;
import managerfile.NewFlagSpan;
import managerfile.PremiumLauncher;
import managerfile.PurchaseManager;
import managerfile.PurchaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class PremiumSplashActivity extends BaseActivity implements View.OnClickListener, ChangeListener {
    private PremiumSplashInfoData splashInfo;
    /**
     * True when SKU tiles are shown; it changes the title margin, the poster layout and the
     * page_type reported with events.
     */
    private boolean showSkuList;
    private TextView promotionTipsText;
    private TextView buyButton;
    private ShimmerView shimmerView;
    private InfiniteViewPager bannerPager;
    private List<PremiumBannerView.BannerItem> bannerItems;
    private Handler handler;
    private Runnable autoScrollRunnable;
    /**
     * The SKU the buy button currently stands for, set by updateBuyButton and read when the
     * purchase starts.
     */
    private PremiumSplashInfoData.PremiumSplashSku selectedSku;
    private TraceRoute traceRoute;

    public PremiumSplashActivity() {
        showSkuList = false;
        bannerItems = new ArrayList<PremiumBannerView.BannerItem>();
        handler = new Handler();
        // Reposts itself after each scroll, so a single post from onResume or from a touch release
        // keeps the carousel moving until removeCallbacks stops it.
        autoScrollRunnable = new Runnable() {
            @Override
            public void run() {
                bannerPager.scrollToNext();
                handler.postDelayed(this, 3000L);
            }
        };
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // No layout is set when the info is missing or invalid; the activity just finishes.
        if (this.loadSplashInfo()) {
            this.setContentView(R.layout.activity_premium_splash);
            this.initViews();
            // The "is_active_cms" extra picks which show counter is raised; the show time is
            // recorded either way.
            if (this.getIntent().getBooleanExtra("is_active_cms", false)) {
                PremiumSettings.recordCmsShow();
            } else {
                PremiumSettings.recordNormalShow();
            }

            PremiumSettings.recordShowTime();
            // Registered here and removed in onDestroy, so onChanged can close the screen after a
            // purchase.
            PurchaseManager.getInstance().addListener(this);
            // Posted so the shimmer starts only after the view is attached.
            this.shimmerView.post(() -> PremiumSplashActivity.this.startShimmerAnimation());
        } else {
            this.finish();
        }

    }

    private void startShimmerAnimation() {
        this.shimmerView.startShimmer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first scroll waits two seconds; later ones come every three seconds from the
        // runnable itself.
        this.handler.postDelayed(this.autoScrollRunnable, 2000L);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the carousel while the screen is not in front.
        this.handler.removeCallbacks(this.autoScrollRunnable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PurchaseManager.getInstance().removeListener(this);
        if (this.shimmerView != null) {
            this.shimmerView.stopShimmer();
        }
        // A null token removes every pending callback and message on this handler,
        // autoScrollRunnable included.
        this.handler.removeCallbacksAndMessages(null);
    }

    private boolean loadSplashInfo() {
        this.splashInfo = this.getIntent().getParcelableExtra("info");
        // Either a missing extra or an info that reports itself invalid rejects the screen.
        return this.splashInfo != null && !this.splashInfo.isInvalid();
    }

    private void initViews() {
        View enterHome = this.findViewById(R.id.enter_home);
        this.promotionTipsText = (TextView) this.findViewById(R.id.promotions_tips_tv);
        this.buyButton = (TextView) this.findViewById(R.id.buy_btn);
        this.shimmerView = (ShimmerView) this.findViewById(R.id.shimmer);
        this.buyButton.setOnClickListener(this);
        enterHome.setOnClickListener(this);
        this.initBanners();
        // The SKU in g sets the initial buy button before any tile exists; updateBuyButton reads
        // fields of its argument, so g must be non-null here.
        this.updateBuyButton(this.splashInfo.g);
        // Tiles appear when forceShowSku is set or there is more than one SKU.
        if (!this.splashInfo.isInvalid() && (this.splashInfo.forceShowSku || this.splashInfo.getSkuCount() > 1)) {
            this.showSkuList = true;
            this.initSkuViews();
        }

        if (this.showSkuList) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.findViewById(R.id.title)
                    .getLayoutParams();
            // Pushes the title down to 35 dp to fit the tile layout.
            layoutParams.topMargin = ScreenUtils.dpToPx(35.0F);
        }

        this.traceRoute = TraceRoute.create("PremiumSplash");
        // The show event follows the SKU count while page_type follows showSkuList, so a forced
        // single SKU reports vmp1 with p2.
        if (this.splashInfo.getSkuCount() > 1) {
            PremiumLauncher.reportPremiumPageTrace(this.traceRoute, (String) null, this.splashInfo.g.pSkuId, this.splashInfo.h.pSkuId);
            this.trackEvent("show", "vmp2");
        } else {
            PremiumLauncher.reportPremiumPageTrace(this.traceRoute, (String) null, this.splashInfo.g.pSkuId);
            this.trackEvent("show", "vmp1");
        }

    }

    private void initBanners() {
        // Six fixed posters in display order; PosterPagerAdapter reads this list by position.
        this.bannerItems.add(new PremiumBannerView.BannerItem(R.drawable.poster_autobackup, R.string.title_autoback, R.string.msg_autoback));
        this.bannerItems.add(new PremiumBannerView.BannerItem(R.drawable.poster_smb, R.string.title_smb, R.string.msg_smb));
        this.bannerItems.add(new PremiumBannerView.BannerItem(R.drawable.poster_hidesysfile, R.string.title_systemhidefile, R.string.msg_systemhidefile));
        this.bannerItems.add(new PremiumBannerView.BannerItem(R.drawable.poster_noad, R.string.title_noad, R.string.msg_noad));
        this.bannerItems.add(new PremiumBannerView.BannerItem(R.drawable.poster_theme, R.string.title_freetheme, R.string.msg_freetheme));
        this.bannerItems.add(new PremiumBannerView.BannerItem(R.drawable.poster_editor, R.string.title_noteeditor, R.string.msg_noteeditor));
        PagerAdapter posterPagerAdapter = new PosterPagerAdapter();
        InfinitePagerAdapter infinitePagerAdapter = new InfinitePagerAdapter(posterPagerAdapter);
        this.bannerPager = (InfiniteViewPager) this.findViewById(R.id.pager);
        RelativeLayout.LayoutParams pagerLayoutParams = (RelativeLayout.LayoutParams) this.bannerPager.getLayoutParams();
        // Pager width is the screen width less 38 dp on each side; if dpToPx(38) gives 114, a 1080
        // px screen yields 1080 − 228 = 852 px.
        pagerLayoutParams.width = Resources.getSystem().getDisplayMetrics().widthPixels - ScreenUtils.dpToPx(38.0F) * 2;
        this.bannerPager.setOffscreenPageLimit(2);
        this.bannerPager.setPageMargin(ScreenUtils.dpToPx(12.0F));
        this.bannerPager.setPageTransformer(true, new PageTransformer());
        this.bannerPager.setAdapter(infinitePagerAdapter);
        this.bannerPager.setOnTouchListener((v, event) -> PremiumSplashActivity.this.onBannerTouch(v, event));
        CircleIndicatorView indicator = (CircleIndicatorView) this.findViewById(R.id.indicator);
        RelativeLayout.LayoutParams indicatorLayoutParams = (RelativeLayout.LayoutParams) indicator.getLayoutParams();
        float heightRatio = 0.563F;
        // The poster height is taken as 0.563 of the pager width, and the indicator is placed 17
        // dp below it. With an 852 px width, and dpToPx giving 45 and 6, that is 479 + 45 + 6 =
        // 530 px.
        indicatorLayoutParams.topMargin = (int) ((float) pagerLayoutParams.width * heightRatio) + ScreenUtils.dpToPx(15.0F) + ScreenUtils.dpToPx(2.0F);
        // The indicator gets getRealCount from the wrapping adapter rather than that adapter's own
        // count.
        indicator.setupWithPager(this.bannerPager, infinitePagerAdapter.getRealCount());
        View shadeView = this.findViewById(R.id.shade_view);
        // The shade view starts at the indicator's top margin and swallows touches there through
        // onShadeTouch.
        shadeView.setOnTouchListener((v, event) -> PremiumSplashActivity.onShadeTouch(v, event));
        ((RelativeLayout.LayoutParams) shadeView.getLayoutParams()).topMargin = indicatorLayoutParams.topMargin;
        new PagerScroller(this).attachTo(this.bannerPager);
    }

    // Pauses auto scrolling while the user touches the banner
    private boolean onBannerTouch(View v, MotionEvent event) {
        int action = event.getAction();
        // 0 is ACTION_DOWN, 1 ACTION_UP and 3 ACTION_CANCEL; scrolling resumes two seconds after
        // the finger lifts or the gesture is cancelled.
        if (action == 0) {
            this.handler.removeCallbacks(this.autoScrollRunnable);
        } else if (action == 1 || action == 3) {
            this.handler.postDelayed(this.autoScrollRunnable, 2000L);
        }

        // Returning false leaves the touch to the pager, so manual swiping still works.
        return false;
    }

    private void initSkuViews() {
        RelativeLayout.LayoutParams viewPagerLayoutParams = (RelativeLayout.LayoutParams) this.bannerPager.getLayoutParams();
        // An extra 138 dp below the pager leaves room for the tiles inflated next.
        viewPagerLayoutParams.bottomMargin = ScreenUtils.dpToPx(138.0F);
        ViewStub viewStub = (ViewStub) this.findViewById(R.id.sku_vs);
        // The stub is inflated only here, so the tiles exist only when showSkuList is true.
        View inflate = viewStub.inflate();
        View skuItem1 = inflate.findViewById(R.id.sku_item1);
        if (this.splashInfo.g != null) {
            TextView hotTv1 = (TextView) this.findViewById(R.id.hot_flag_tv1);
            TextView periodTv1 = (TextView) this.findViewById(R.id.period_tv1);
            TextView priceTv1 = (TextView) this.findViewById(R.id.price_tv1);
            skuItem1.setOnFocusChangeListener((view, hasFocus) -> PremiumSplashActivity.this.onSku1FocusChanged(view, hasFocus));
            // A click only requests focus and the focus listener does the selecting, so tapping a
            // tile switches the buy button.
            skuItem1.setOnClickListener(View::requestFocus);
            PremiumSplashInfoData.PremiumSplashSku sku = this.splashInfo.g;
            hotTv1.setVisibility(sku.pHot ? View.VISIBLE : View.GONE);
            // In-app products show the one-time label and hide the per label; "y" and "m" show
            // yearly or monthly; any other period hides the label but keeps its space.
            if (PurchaseManager.isInAppProduct(sku.pSkuId)) {
                periodTv1.setText(R.string.one_time_purchase);
                this.findViewById(R.id.per_tv1).setVisibility(View.GONE);
            } else if (TextUtils.equals("y", sku.pPeriod)) {
                periodTv1.setText(R.string.yearly);
                if (this.splashInfo.h != null) {
                    // On tile 1 the yearly sale flag text is used only when a second SKU exists,
                    // while tile 2 always uses it for a yearly SKU.
                    hotTv1.setText(R.string.sale_flag_of_yearly_sku);
                }
            } else if (TextUtils.equals("m", sku.pPeriod)) {
                periodTv1.setText(R.string.monthly);
            } else {
                periodTv1.setVisibility(View.INVISIBLE);
            }

            // The price is styled by buildPriceSpan at a base of 28 dip; for a price with no
            // digits that returns null and the text is left empty.
            priceTv1.setText(buildPriceSpan(sku.pUnitPrice, 28, true));
            // Posted so the first tile takes focus after layout, which selects it and passes g to
            // updateBuyButton again.
            skuItem1.post(skuItem1::requestFocus);
        } else {
            // Without a first SKU the tile is removed from the layout entirely.
            skuItem1.setVisibility(View.GONE);
        }

        View skuItem2 = inflate.findViewById(R.id.sku_item2);
        if (this.splashInfo.h != null) {
            TextView hotTv2 = (TextView) this.findViewById(R.id.hot_flag_tv2);
            TextView periodTv2 = (TextView) this.findViewById(R.id.period_tv2);
            TextView priceTv2 = (TextView) this.findViewById(R.id.price_tv2);
            skuItem2.setOnFocusChangeListener((view, hasFocus) -> PremiumSplashActivity.this.onSku2FocusChanged(view, hasFocus));
            skuItem2.setOnClickListener(View::requestFocus);
            PremiumSplashInfoData.PremiumSplashSku sku = this.splashInfo.h;
            hotTv2.setVisibility(sku.pHot ? View.VISIBLE : View.GONE);
            if (PurchaseManager.isInAppProduct(sku.pSkuId)) {
                periodTv2.setText(R.string.one_time_purchase);
                this.findViewById(R.id.per_tv2).setVisibility(View.GONE);
            } else if (TextUtils.equals("y", sku.pPeriod)) {
                periodTv2.setText(R.string.yearly);
                hotTv2.setText(R.string.sale_flag_of_yearly_sku);
            } else if (TextUtils.equals("m", sku.pPeriod)) {
                periodTv2.setText(R.string.monthly);
            } else {
                periodTv2.setVisibility(View.INVISIBLE);
            }

            priceTv2.setText(buildPriceSpan(sku.pUnitPrice, 28, true));
        } else {
            skuItem2.setVisibility(View.GONE);
        }

    }

    private void onSku1FocusChanged(View view, boolean hasFocus) {
        if (hasFocus) {
            // The focused tile grows to 1.1 over 300 ms and becomes selected; losing focus
            // reverses both.
            view.animate().scaleX(1.1F).scaleY(1.1F).setDuration(300L).start();
            view.setSelected(true);
            // Makes g the SKU that a buy click will purchase.
            this.updateBuyButton(this.splashInfo.g);
        } else {
            view.animate().scaleX(1.0F).scaleY(1.0F).setDuration(300L).start();
            view.setSelected(false);
        }

    }

    private void onSku2FocusChanged(View view, boolean hasFocus) {
        if (hasFocus) {
            view.animate().scaleX(1.1F).scaleY(1.1F).setDuration(300L).start();
            view.setSelected(true);
            // Makes h the SKU that a buy click will purchase.
            this.updateBuyButton(this.splashInfo.h);
        } else {
            view.animate().scaleX(1.0F).scaleY(1.0F).setDuration(300L).start();
            view.setSelected(false);
        }

    }

    private void updateBuyButton(PremiumSplashInfoData.PremiumSplashSku premiumSplashSku) {
        this.selectedSku = premiumSplashSku;
        // Empty or null tips fall back to the retain-dialog message.
        if (TextUtils.isEmpty(premiumSplashSku.pPromotionTips)) {
            this.promotionTipsText.setText(R.string.retain_dialog_msg);
        } else {
            this.promotionTipsText.setText(premiumSplashSku.pPromotionTips);
        }

        // Button text priority is explicit button text, then a sale and price pair, then a pay
        // label for in-app products, else the free-start label.
        if (!TextUtils.isEmpty(premiumSplashSku.pButtonText)) {
            this.buyButton.setText(premiumSplashSku.pButtonText);
        } else if (!TextUtils.isEmpty(premiumSplashSku.pSkuSale)) {
            // Struck-through original price followed by the current price
            SpannableStringBuilder builder = new SpannableStringBuilder();
            // With pSkuSale "$9.99" and pSkuPrice "$4.99", the text is "$9.99   $4.99". The first
            // five characters get 15 dp, colour c_ebd9bc and strikethrough, and positions 5 to 13,
            // spaces included, get 17 dp in white.
            builder.append(premiumSplashSku.pSkuSale).append("   ").append(premiumSplashSku.pSkuPrice);
            AbsoluteSizeSpan sizeSale = new AbsoluteSizeSpan(ScreenUtils.dpToPx(15.0F));
            int saleIndex = premiumSplashSku.pSkuSale.length();
            ForegroundColorSpan colorSale = new ForegroundColorSpan(getResources().getColor(R.color.c_ebd9bc));
            builder.setSpan(sizeSale, 0, saleIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(colorSale, 0, saleIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            StrikethroughSpan strikethrough = new StrikethroughSpan();
            builder.setSpan(strikethrough, 0, saleIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            AbsoluteSizeSpan priceSale = new AbsoluteSizeSpan(ScreenUtils.dpToPx(17.0F));
            builder.setSpan(priceSale, saleIndex, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan colorPrice = new ForegroundColorSpan(getResources().getColor(R.color.c_ffffff));
            builder.setSpan(colorPrice, saleIndex, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            this.buyButton.setText(builder);
        } else if (PurchaseManager.isInAppProduct(premiumSplashSku.pSkuId)) {
            this.buyButton.setText(R.string.premium_pay);
        } else {
            this.buyButton.setText(R.string.premium_free_begin_now);
        }

    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.buy_btn) {
            // The premium check and the purchase run inside the Runnable handed to resetState, so
            // they wait on it. A user who is already premium gets a success toast and the screen
            // closes instead of buying.
            PurchaseManager.getInstance().resetState(new Runnable() {
                @Override
                public void run() {
                    if (PurchaseManager.getInstance().isPremium()) {
                        ToastUtils.showToast(PremiumSplashActivity.this, R.string.premium_sub_success, 0);
                        PremiumSplashActivity.this.finish();
                    } else {
                        // The product type is "inapp" for in-app products and "subs" otherwise;
                        // the request carries selectedSku's id and this screen's traceRoute.
                        PurchaseManager.getInstance().purchase(PurchaseRequest.newBuilder().setActivity(PremiumSplashActivity.this).setProductId(selectedSku.pSkuId).setSource(11).setProductType(PurchaseManager.isInAppProduct(selectedSku.pSkuId) ? "inapp" : "subs").setPayload("").setTraceRoute(traceRoute).build());
                        PremiumSplashActivity.this.trackEvent("click", "vpb");
                    }

                }
            });
        } else if (viewId == R.id.enter_home) {
            // The enter-home button reports the click and then just closes this screen.
            this.trackEvent("click", "vhb");
            this.finish();
        }

    }

    // Enlarges the numeric part of a price and shrinks the surrounding text
    public static SpannableString buildPriceSpan(String price, int textSize, boolean isBold) {
        // Only the first run of digits, with an optional decimal part, is styled.
        Matcher matcher = Pattern.compile("\\d+(\\.\\d+)?").matcher(price);
        if (matcher.find()) {
            String group = matcher.group();
            if (TextUtils.isEmpty(group)) {
                return null;
            } else {
                int indexOfGroup = price.indexOf(group);
                int endOfGroup = indexOfGroup + group.length();
                SpannableString spannableString = new SpannableString(price);
                int decimalLength = group.length();
                // Take "US$12.99": it has 8 characters with the number "12.99" at index 3. More
                // than one other character lowers 28 to 27, and a five-character number takes off
                // 3 more, giving 24.
                if (price.length() - group.length() > 1) {
                    --textSize;
                }

                if (decimalLength == 5) {
                    textSize -= 3;
                } else if (decimalLength == 6) {
                    textSize -= 6;
                } else if (decimalLength > 6) {
                    textSize -= 9;
                }

                int remainingLength = price.length() - decimalLength;
                // When three or more characters are not the number, they are shrunk to 0.7. The
                // range is the text after the number if the number starts the string, otherwise it
                // runs from index 0. So "US$12.99" shrinks "US$" and "12.99 USD" shrinks " USD".
                if (remainingLength >= 3) {
                    int decimalStart = indexOfGroup == 0 ? endOfGroup : 0;
                    int decimalEnd = decimalStart + remainingLength;
                    RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(0.7F);
                    spannableString.setSpan(relativeSizeSpan, decimalStart, decimalEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                // The number gets the final size in dip, and bold when isBold is set.
                AbsoluteSizeSpan absoluteSize = new AbsoluteSizeSpan(textSize, true);
                spannableString.setSpan(absoluteSize, indexOfGroup, endOfGroup, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (isBold) {
                    StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
                    spannableString.setSpan(boldSpan, indexOfGroup, endOfGroup, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                return spannableString;
            }
        } else {
            // A price with no digits yields null.
            return null;
        }
    }

    @Override
    public void onChanged(boolean purchased, boolean restored) {
        // Only the purchased flag matters; a call with purchased false leaves the screen open.
        if (purchased) {
            this.finish();
        }

    }

    @Override
    public void onBackPressed() {
        // The event is reported after super.onBackPressed, so it is sent while the screen is
        // closing.
        super.onBackPressed();
        this.trackEvent("click", "vbk");
    }

    private void trackEvent(String action, String category) {
        JSONObject eventInfo = new JSONObject();

        try {
            eventInfo.put("action", action);
            eventInfo.put("category", category);
            // The page type is p2 when SKU tiles are shown and p1 otherwise; every event goes
            // under the psmk key.
            eventInfo.put("page_type", this.showSkuList ? "p2" : "p1");
            StatisticsManager.getInstance().report("psmk", eventInfo);
        } catch (JSONException e) {
            // JSON errors are only printed, and that event is dropped.
            e.printStackTrace();
        }

    }

    // Consumes all touches on the shade view
    private static boolean onShadeTouch(View v, MotionEvent event) {
        // Always returns true, so nothing beneath the shade view receives these touches.
        return true;
    }

    /**
     * Builds poster pages from bannerItems by position; the inflated page view itself is the key
     * that isViewFromObject compares.
     */
    class PosterPagerAdapter extends PagerAdapter {
        @Override
        public Object instantiateItem(ViewGroup viewGroup, int position) {
            View inflate = LayoutInflater.from(PremiumSplashActivity.this).inflate(R.layout.fragment_premium_splash_poster, viewGroup, false);
            TextView titleTv = (TextView) inflate.findViewById(R.id.title_tv);
            TextView desTitleTv = (TextView) inflate.findViewById(R.id.des_title);
            TextView desMsgTv = (TextView) inflate.findViewById(R.id.des_msg);
            ImageView posterImg = (ImageView) inflate.findViewById(R.id.poster_img);
            PremiumBannerView.BannerItem item = (PremiumBannerView.BannerItem) PremiumSplashActivity.this.bannerItems.get(position);
            titleTv.setText(item.titleRes);
            posterImg.setImageResource(item.imageRes);
            CharSequence titleText = PremiumSplashActivity.this.getResources().getString(item.titleRes);
            if (item.showNewBadge) {
                // The NewFlagSpan covers only the last of the three appended spaces.
                SpannableString spannableString = new SpannableString(titleText + "   ");
                NewFlagSpan newFlagSpan = new NewFlagSpan(PremiumSplashActivity.this, R.drawable.flag_new);
                spannableString.setSpan(newFlagSpan, spannableString.length() - 1, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                titleText = spannableString;
            }

            desTitleTv.setText(titleText);
            // Small screens drop the description and keep only the titles.
            if (ScreenUtils.isSmallScreen()) {
                desMsgTv.setVisibility(View.GONE);
            } else {
                desMsgTv.setText(item.descRes);
            }

            // With SKU tiles shown, the description title gets an 18 dp top margin.
            if (PremiumSplashActivity.this.showSkuList) {
                ((ConstraintLayout.LayoutParams) desTitleTv.getLayoutParams()).topMargin = ScreenUtils.dpToPx(18.0F);
            }

            viewGroup.addView(inflate);
            return inflate;
        }

        @Override
        public int getCount() {
            // Returns the size of the fixed six-poster list; the pager itself uses the
            // InfinitePagerAdapter that wraps this adapter.
            return PremiumSplashActivity.this.bannerItems.size();
        }

        @Override
        public void destroyItem(ViewGroup viewGroup, int position, Object object) {
            // Only views are removed, matching what instantiateItem adds and returns.
            if (object instanceof View) {
                viewGroup.removeView((View) object);
            }

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
