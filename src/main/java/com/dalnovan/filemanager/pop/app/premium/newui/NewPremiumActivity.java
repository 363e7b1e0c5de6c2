/*
 * Hosts the premium purchase screen. The static starters pack the entry source, the unlock reason
 * and the trace route into an intent. onCreate reads them back, picks a main or a tab fragment
 * from the current premium state, and registers for purchase changes. Fragments call back into
 * startPurchase and showBottomMenu. A purchase goes through PurchaseManager after resetState, and
 * onChanged or onPurchased then swap in the main fragment. Every analytics event reuses fromType,
 * unlockFrom, unlockFromItem and pageType, and every route is derived from the one read in
 * readIntent.
 */
package com.dalnovan.filemanager.pop.app.premium.newui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.dalnovan.filemanager.pop.AppSettings;
import com.dalnovan.filemanager.pop.app.premium.PremiumBanner;
import com.dalnovan.filemanager.pop.app.premium.PremiumNoticeDialog;
import com.dalnovan.filemanager.pop.app.premium.PremiumStore;
import com.dalnovan.filemanager.pop.utils.WindowUtils;
import com.dalnovan.filemanager.statistics.StatisticsManager;
import com.dalnovan.filemanager.statistics.TraceRoute;
import com.dalnovan.filemanager.ui.view.ToastUtils;

import java.util.List;

import managerfile.BaseActivity;
import managerfile.JsonModel;
import managerfile.PremiumDialog;
import managerfile.PurchaseManager;
import managerfile.PurchaseRequest;
import managerfile.PremiumLauncher;
import managerfile.ChangeListener;

import org.json.JSONObject;

/**
 * Registered as a ChangeListener on PurchaseManager from onCreate until onDestroy, so purchase
 * results reach onChanged while the screen is alive.
 */
public class NewPremiumActivity extends BaseActivity implements ChangeListener {
    private ActionBar actionBar2;
    private PremiumDialog premiumDialog;
    /**
     * Set once the exit offer dialog has been shown, so the dismiss callback's second call to
     * finish() closes the activity instead of building another dialog.
     */
    private boolean dialogShown = false;
    private int fromType;
    private TraceRoute traceRoute;
    private String unlockFrom;
    private String unlockFromItem;
    /**
     * One of pt1, pt2 or pt4, chosen in onCreate from the premium and purchase state; sent with
     * every tracked event and with the page trace.
     */
    private String pageType;

    /**
     * Same as startWithItem with no unlock item, so the unlock_from_item extra is left out.
     */
    public static void start(Context context, int from, String unlockFrom, TraceRoute route) {
        startWithItem(context, from, unlockFrom, null, route);
    }

    public static void startWithItem(Context context, int from, String unlockFrom, String unlockFromItem, TraceRoute route) {
        // Returns without starting anything when billing is unavailable; onCreate repeats this
        // check for intents built elsewhere.
        if (!PurchaseManager.getInstance().isBillingAvailable()) return;

        Intent intent = new Intent();
        intent.setClass(context, NewPremiumActivity.class);
        // These extra keys must match the ones readIntent reads back.
        intent.putExtra("from", from);
        intent.putExtra("unlockfrom", unlockFrom);
        if (!TextUtils.isEmpty(unlockFromItem)) {
            intent.putExtra("unlock_from_item", unlockFromItem);
        }
        // route must not be null; it is written into the intent and restored with
        // TraceRoute.fromIntent unless the editor action is used.
        route.toIntent(intent);
        context.startActivity(intent);
    }

    private void installMenuCallback() {
        // Logs the pps action with the promo SKU from settings; it is called only on a fresh
        // creation, so a recreated activity does not log it twice.
        String promoSku = AppSettings.getInstance().getPromoSku();
        trackEvent("pps", promoSku);
    }

    /**
     * Copies the offered product IDs into an array for the page trace; an empty list reports a
     * zero-length array.
     */
    public void showSkus(List<String> products) {
        String[] skus = new String[products.size()];
        products.toArray(skus);
        PremiumLauncher.reportPremiumPageTrace(currentRoute(), pageType, skus);
    }

    /**
     * Logs the ppsp action with the chosen SKU through trackEvent.
     */
    private void trackSelection(String selectSku, TraceRoute route) {
        trackEvent("ppsp", selectSku);
    }

    public static void trackPromotion(String promoSku) {
        StatisticsManager.getInstance().logEvent("prst", promoSku);
    }

    /**
     * Builds one ppmk event, where the action field tells the events apart. Any exception while
     * building or logging is swallowed, so tracking never interrupts the screen.
     */
    private void trackEvent(String name, String promoSku) {
        try {
            JSONObject args = new JSONObject();
            args.put("action", name);
            args.put("from", fromType);
            // unlock_from is sent only for fromType 2; for example, fromType 0 sends NONE even
            // when unlockFrom was given.
            args.put("unlock_from", fromType == 2
                    ? unlockFrom : "NONE");

            args.put("page_type", pageType);
            args.put("sku", promoSku);

            // unlIte is added only for a non-empty item, so events without an item have no such
            // key.
            if (!TextUtils.isEmpty(unlockFromItem)) {
                args.put("unlIte", unlockFromItem);
            }

            StatisticsManager.getInstance().logEvent("ppmk", args);
        } catch (Exception ignore) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Closes at once when billing is unavailable, before any intent data or layout is read.
        if (!PurchaseManager.getInstance().isBillingAvailable()) {
            finish();
            return;
        }

        // readIntent must run before installMenuCallback and any tracking, because trackEvent and
        // currentRoute read the fields it sets.
        readIntent();
        WindowUtils.setStatusBarColor(this,
                getResources().getColor(com.ex.file.explorer.file.manager.fileexplorer.R.color.premium_navi_color));
        setContentView(com.ex.file.explorer.file.manager.fileexplorer.R.layout.activity_new_premium);
        // After recreation the fragment manager restores the previous fragment, so the fragment
        // choice and the pageType assignment happen only on a fresh start.
        if (savedInstanceState == null) {
            installMenuCallback();

            Fragment fragment;
            if (PurchaseManager.getInstance().isPremium()) {
                fragment = new PremiumMainFragment();
                // Premium users see the main fragment, as pt4 when a purchase is on record and pt1
                // otherwise; non-premium users get the tab fragment as pt2.
                pageType = PurchaseManager.getInstance().hasAnyPurchase() ? "pt4" : "pt1";
            } else {
                fragment = new PremiumTabFragment();
                pageType = "pt2";
            }

            showFragment(fragment, null);
        }

        // Paired with removeListener in onDestroy.
        PurchaseManager.getInstance().addListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PurchaseManager.getInstance().removeListener(this);
    }

    /**
     * Replaces whatever is in fl_fragment_content and tags it with the fragment's simple class
     * name. When transitions is given, it must hold four animation IDs in setCustomAnimations
     * order: enter, exit, pop enter, pop exit. Nothing goes on the back stack, so onBackPressed
     * handles the return from the detail fragment itself.
     */
    private void showFragment(Fragment fragment, int[] transitions) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        String tag = fragment.getClass().getSimpleName();
        if (transitions != null) {
            transaction.setCustomAnimations(transitions[0], transitions[1], transitions[2], transitions[3])
                       .replace(com.ex.file.explorer.file.manager.fileexplorer.R.id.fl_fragment_content, fragment, tag);
        } else {
            transaction.replace(com.ex.file.explorer.file.manager.fileexplorer.R.id.fl_fragment_content, fragment, tag);
        }
        transaction.commit();
    }

    private void readIntent() {
        Intent intent = getIntent();
        // Defaults to 0 when the extra is missing.
        fromType = intent.getIntExtra("from", 0);

        // For the editor action the route is built from fromType instead of the intent: 9 gives
        // EditorHighlight, 8 gives EditorTheme, and any other value gives TBD.
        if ("com.manager.action.EDITOR_GO_PREMIUM_PAGE".equals(intent.getAction())) {
            if (9 == fromType) {
                traceRoute = TraceRoute.create("EditorHighlight");
            } else if (8 == fromType) {
                traceRoute = TraceRoute.create("EditorTheme");
            } else {
                traceRoute = TraceRoute.create("TBD");
            }
        } else {
            traceRoute = TraceRoute.fromIntent(intent);
        }

        unlockFrom = intent.getStringExtra("unlockfrom");
        unlockFromItem = intent.getStringExtra("unlock_from_item");
    }

    @Override protected boolean hasCustomBackground() { return false; }

    @Override
    protected ActionBar setupActionBar() {
        // Returns the cached action bar, so repeated calls do not install the toolbar again.
        if (actionBar2 != null) {
            return actionBar2;
        }

        Toolbar toolbar = findViewById(com.ex.file.explorer.file.manager.fileexplorer.R.id.toolbar);
        setSupportActionBar(toolbar);

        // Clears the title so the toolbar shows no activity title.
        setTitle(null);
        actionBar2 = getSupportActionBar();
        actionBar2.setElevation(0.0f);

        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(com.ex.file.explorer.file.manager.fileexplorer.R.id.fl_fragment_content);
        // Only the tab fragment customizes the action bar; with any other fragment it stays as set
        // here.
        if (fragment instanceof PremiumTabFragment) {
            ((PremiumTabFragment) fragment).setupActionBar(actionBar2);
        }
        return actionBar2;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item ID 1 is the one onOptionsItemSelected answers by opening the notice dialog.
        menu.add(0, 1, 0, com.ex.file.explorer.file.manager.fileexplorer.R.string.premium_notice_title)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        // Takes the first item, which relies on the item just added being first in the menu.
        menu.getItem(0).setIcon(com.ex.file.explorer.file.manager.fileexplorer.R.drawable.ic_question);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                new PremiumNoticeDialog(this).show();
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void finish() {
        // Premium users, and any exit after the offer dialog was shown, finish normally.
        if (PurchaseManager.getInstance().isPremium() || dialogShown) {
            super.finish();
            return;
        }

        PremiumBanner.PremiumBannerItem p = null;
        JsonModel model = PremiumStore.getInstance().getCurrentPlan();
        // The offer dialog needs a PremiumBanner plan with an item; any other plan type, or a null
        // item, finishes at once.
        if (model instanceof PremiumBanner) {
            p = ((PremiumBanner) model).item;
        }

        if (p == null) {
            super.finish();
            return;
        }

        // Show the offer dialog once; closing it calls finish() again.
        premiumDialog = new PremiumDialog(this);
        premiumDialog.setListener(this);
        premiumDialog.setItem(p);
        premiumDialog.setOnDismiss(this::finish);
        premiumDialog.show();
        // Must be true before the dialog can be dismissed; otherwise the re-entered finish() would
        // build a second dialog.
        dialogShown = true;
    }

    /**
     * Forward navigation: the new page slides in from the right while the old one slides out to
     * the left; the last two entries are the pop animations.
     */
    private static final int[] forwardTransitionAttrs = new int[]{
            com.ex.file.explorer.file.manager.fileexplorer.R.anim.slide_in_right,
            com.ex.file.explorer.file.manager.fileexplorer.R.anim.slide_out_left,
            com.ex.file.explorer.file.manager.fileexplorer.R.anim.slide_in_left,
            com.ex.file.explorer.file.manager.fileexplorer.R.anim.slide_out_right,
    };

    /**
     * Mirror of the forward set, used when returning from the detail fragment.
     */
    private static final int[] backTransitionAttrs = new int[]{
            com.ex.file.explorer.file.manager.fileexplorer.R.anim.slide_in_left,
            com.ex.file.explorer.file.manager.fileexplorer.R.anim.slide_out_right,
            com.ex.file.explorer.file.manager.fileexplorer.R.anim.slide_in_right,
            com.ex.file.explorer.file.manager.fileexplorer.R.anim.slide_out_left,
    };

    /**
     * Opens the detail fragment with the forward slide.
     */
    public void showBottomMenu() {
        showFragment(new PremiumDetailFragment(), forwardTransitionAttrs);
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(com.ex.file.explorer.file.manager.fileexplorer.R.id.fl_fragment_content);
        // Back from the detail fragment returns to the main fragment with the reverse slide
        // instead of leaving; any other fragment takes the default back action, which can end in
        // the overridden finish().
        if (fragment instanceof PremiumDetailFragment) {
            showMainFragment(backTransitionAttrs);
        } else {
            super.onBackPressed();
        }
    }

    public void startPurchase(PremiumBanner.PremiumBannerItem item, boolean promo) {
        // The purchase itself runs in the resetState callback, while the selection is logged here
        // in every case.
        PurchaseManager.getInstance()
                       .resetState(() -> doPurchase(promo, item));
        trackSelection(item.skuId, currentRoute());
    }

    private void doPurchase(boolean promo, PremiumBanner.PremiumBannerItem item) {
        // Shows the success toast instead of buying when any purchase exists, or when the user is
        // already premium and this is not a promo. Example: promo false, premium true and no
        // purchase give !(false || false) = true, so the toast shows; promo true with no purchase
        // goes on to buy.
        if (PurchaseManager.getInstance().hasAnyPurchase() || !(promo || !PurchaseManager.getInstance().isPremium())) {
            ToastUtils.showToast(com.ex.file.explorer.file.manager.fileexplorer.R.string.premium_sub_success);
            return;
        }

        // Source 6 and the unlock item tag the request; the product type is inapp for SKUs that
        // isInAppProduct accepts and subs for any other.
        PurchaseRequest.Builder builder = PurchaseRequest
                .newBuilder()
                .setActivity(this)
                .setProductId(item.skuId)
                .setProductType(PurchaseManager.isInAppProduct(item.skuId) ? "inapp" : "subs")
                .setSource(6)
                .setUnlockItem(this.unlockFromItem)
                .setTraceRoute(currentRoute());

        if (promo) {
            // Promo purchases also carry the promo SKU from settings as a coupon.
            builder.setCoupon(AppSettings.getInstance().getPromoSku(), 1);
        }

        PurchaseManager.getInstance().purchase(builder.build());
    }

    private void showMainFragment(int[] transitionAttrs) {
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            // Turns off any custom action bar view before the main fragment is shown.
            supportActionBar.setDisplayShowCustomEnabled(false);
        }
        showFragment(new PremiumMainFragment(), transitionAttrs);
    }

    @Override
    public void onChanged(boolean purchased, boolean promoPurchased) {
        // Only a completed purchase matters; a false flag leaves the screen as it is. The offer
        // dialog is closed first, and the main fragment then replaces the current one without
        // animation.
        if (!purchased) return;
        if (premiumDialog != null && premiumDialog.isShowing()) {
            premiumDialog.dismiss();
        }
        showMainFragment(null);
    }

    public void onPurchased(String sku, String token) {
        showMainFragment(null);
    }

    private TraceRoute currentRoute() {
        // Each call appends one step to traceRoute.copy(): premium_upgrade for premium users and
        // PremiumPage otherwise. traceRoute must already be set by readIntent.
        TraceRoute current = traceRoute.copy();
        if (PurchaseManager.getInstance().isPremium()) {
            current.add("premium_upgrade");
        } else {
            current.add("PremiumPage");
        }
        return current;
    }
}
