/*
 * Drives a settings screen for one kind of automatic backup; the subclass supplies the kind
 * through getBackupType, and also the switch storage and the last backup time. bindViews wires the
 * widgets and click handlers. loadContent fills in the account, the folder count and the premium
 * banner, and registers purchase listeners that onDestroy removes. Between onStart and onStop the
 * fragment listens to AutoBackupManager for its type; status, progress and state callbacks are
 * deferred through BackgroundExecutor and redraw stateText and the progress bar only while the
 * fragment is visible. For a VIP user, turning the switch on needs a selected account and at least
 * one folder for the type.
 */
package managerfile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.AppSettings;
import com.dalnovan.filemanager.pop.AppSettings2;
import com.dalnovan.filemanager.pop.FileExplorerApplication;
import com.dalnovan.filemanager.pop.app.premium.InAppPremium;
import com.dalnovan.filemanager.pop.app.premium.InAppPremium.InAppProductInfo;
import com.dalnovan.filemanager.pop.app.premium.PremiumBanner;
import com.dalnovan.filemanager.pop.app.premium.PremiumBanner.PremiumBannerItem;
import com.dalnovan.filemanager.pop.app.premium.PremiumInAppStore;
import com.dalnovan.filemanager.pop.app.premium.PremiumStore;
import com.dalnovan.filemanager.pop.app.premium.newui.NewPremiumActivity;
import com.dalnovan.filemanager.pop.app.premium.newui.PremiumPayButton;
import com.dalnovan.filemanager.pop.netfs.NetFsException;
import com.dalnovan.filemanager.pop.view.FileExplorerActivity;
import com.dalnovan.filemanager.statistics.StatisticsManager;
import com.dalnovan.filemanager.statistics.TraceRoute;
import com.dalnovan.filemanager.ui.autobackup.activity.AutoBackupFolderChooseActivity;
import com.dalnovan.filemanager.ui.view.RollProgressBar;
import com.dalnovan.filemanager.ui.view.ToastUtils;
import com.dalnovan.filemanager.util.BackgroundExecutor;
import com.dalnovan.filemanager.util.TimeFormatter;
import com.manager.fs.FileEntry2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Subclasses supply switch persistence, last backup time, a backup type of 1 to 4 (refreshStatuses
 * depends on that range) and the picker code handed to the folder chooser and the premium dialog.
 */
public abstract class AutoBackupSettingFragment extends AutoBackupBaseFragment
        implements BackupSessionListener, ChangeListener, PurchaseChangeListener {

    // widgets
    protected ImageView headImage;
    /**
     * Shared status line: it shows the last backup time, a per-type tip, scanning text, a progress
     * count or a red error, depending on which update ran last.
     */
    protected TextView stateText;
    protected TextView watchText;
    protected CheckBox switchBox;
    private TextView pathText;
    protected RollProgressBar progressBar;
    private TextView switchTitle;
    private FrameLayout bannerLayout;
    private PremiumPayButton payButton;
    private TextView accountNameText;
    private TextView accountFlagText;
    private TextView netDiskSizeText;

    /**
     * Set in refreshBanner from the current premium plan, only when no subscription is held;
     * onPremiumClick and the premium dialog prefer it over inAppProduct.
     */
    private PremiumBannerItem subscription = null;
    /**
     * Looked up from cached in-app data under key autobackup, only when a subscription already
     * exists.
     */
    private InAppProductInfo inAppProduct = null;
    /**
     * Kept so that resetBannerAndDialog can dismiss it once a purchase arrives.
     */
    private AutoBackupPremiumDialog dialog;

    /**
     * Last value given to setPathCount; reportStateDetail reads it when the quota callback runs,
     * not when reportState is called.
     */
    private int pathCount = 0;

    protected abstract boolean isSwitchOn();
    /**
     * Must flip both the stored flag and the checkbox and return the new state, because
     * onSwitchClick starts or stops the backup from that return value.
     */
    protected abstract boolean toggleSwitch();
    protected abstract long getLastBackupTime();
    public abstract int getBackupType();
    /**
     * The returned value is passed unchanged to the folder chooser and to the premium dialog.
     */
    protected abstract int openAccountPicker();

    /**
     * Redraws from the manager's current state before registering, so the screen is right even
     * before any callback arrives; the listener is keyed by backup type and removed in onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        refreshAutoBackupState();
        // register
        AutoBackupManager.getInstance().registerListener(getBackupType(), this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the size line to 0 of 0 before the asynchronous quota query fills in real values.
        netDiskSizeText.setText(getString(R.string.auto_backup_net_disk_size, 0f, 0f));
        refreshNetDiskSize();
    }

    @Override
    public void onStop() {
        super.onStop();
        // unregister
        AutoBackupManager.getInstance().unregisterListener(getBackupType());
    }

    @Override
    protected void bindViews(View view) {
        headImage = (ImageView) view.findViewById(R.id.head_img);
        stateText = (TextView) view.findViewById(R.id.state_tv);
        watchText = (TextView) view.findViewById(R.id.watchTv);
        switchBox = (CheckBox) view.findViewById(R.id.switchWidget);
        pathText = (TextView) view.findViewById(R.id.path_tv);
        progressBar = (RollProgressBar) view.findViewById(R.id.progress_bar);
        View autoBackupSwitchLayout = view.findViewById(R.id.autobackup_switch_layout);
        View settingPathLayout = view.findViewById(R.id.setting_path_layout);
        View settingAccountLayout = view.findViewById(R.id.setting_account_layout);
        switchTitle = (TextView) view.findViewById(R.id.switch_title_tv);
        bannerLayout = (FrameLayout) view.findViewById(R.id.bottom_banner);
        payButton = (PremiumPayButton) view.findViewById(R.id.bottom_btn);
        accountNameText = (TextView) view.findViewById(R.id.account_name_tv);
        accountFlagText = (TextView) view.findViewById(R.id.account_flag_tv);
        netDiskSizeText = (TextView) view.findViewById(R.id.net_disk_size);

        // listener
        watchText.setOnClickListener(this::onWatchClick);
        settingAccountLayout.setOnClickListener(this::onAccountClick);
        settingPathLayout.setOnClickListener(this::onPathClick);
        autoBackupSwitchLayout.setOnClickListener(this::onSwitchAreaClick);
        payButton.setOnClickListener(this::onPremiumClick);
    }

    private void onWatchClick(View v) {
        openFileExplorer();
    }

    @SuppressWarnings("unused")
    private void onAccountClick(View v) {
        chooseAccount();
        trackEvent(getPageName(), from, "acclk");
    }

    @SuppressWarnings("unused")
    private void onPathClick(View v) {
        // Request code 1 sends the chooser's result to onActivityResult, which reads the new
        // folder count from it.
        AutoBackupFolderChooseActivity.startForResult(this, openAccountPicker(), 1);
        trackEvent(getPageName(), from, "pathclk");
    }

    @SuppressWarnings("unused")
    private void onSwitchAreaClick(View v) {
        onSwitchClick();
    }

    @SuppressWarnings("unused")
    private void onPremiumClick(View v) {
        // Until refreshBanner has found a product there is nothing to buy, so the tap is ignored.
        if (subscription == null && inAppProduct == null) {
            return;
        }

        TraceRoute route = trackAdEvent("AbakBanner");
        PurchaseRequest.Builder builder = PurchaseRequest.newBuilder()
                .setActivity(getActivity())
                .setSource(16)
                .setTraceRoute(route);
        // When both products are known the subscription wins; only the subscription purchase
        // carries the stored coupon code.
        if (subscription != null) {
            builder.setProductId(subscription.skuId);
            builder.setProductType("subs");
            String couponCode = AppSettings.getInstance().getCouponCode();
            if (!TextUtils.isEmpty(couponCode)) {
                builder.setCoupon(couponCode, 1);
            }
        } else if (inAppProduct != null) {
            builder.setProductId(inAppProduct.productId);
            builder.setProductType("inapp");
        }
        PurchaseManager.getInstance().purchase(builder.build());
        reportAction("pclk");
    }

    @Override
    protected void loadContent() {
        // account info
        FileEntry2 account = AppSettings.getInstance().getSelectedAccount(getActivity());
        // A missing account becomes an empty name, which onAccountChanged treats as no account.
        String name = account != null ? account.getAccountName() : "";
        onAccountChanged(name);
        // path
        List<BackupFolder> paths = BackupFolderDao.getInstance(getActivity()).getFolders(getBackupType());
        // A null folder list counts as zero folders.
        setPathCount(paths != null ? paths.size() : 0);
        // The flag is marked before the dialog shows, so the scan dialog appears on one load only.
        if (AppSettings2.getInstance().shouldShowAutoBackupTip()) {
            AppSettings2.getInstance().setAutoBackupTipShown();
            new AutoBackupScanDialog(getActivity()).show();
        }
        refreshBanner();
        // These are added here and removed only in onDestroy, so purchase changes are still
        // received while the fragment is stopped.
        PurchaseManager.getInstance().addListener(this);
        PurchaseManager.getInstance().addCallback(this);
        trackEvent(getPageName(), from, "show");
    }

    private void refreshAutoBackupState() {
        int state = AutoBackupManager.getInstance().getStatus(getBackupType());
        // The manual status is fixed at 9, and onAutoBackupStatus ignores it; that redraw is
        // deferred, while the branch below writes stateText straight away.
        onAutoBackupStatus(getBackupType(), 9, state);
        // Only status 12 has progress to restore; a null progress leaves the text as it is.
        if (state == 12) {
            TaskStatus.BackupProgress progress = AutoBackupManager.getInstance().getProgress(getBackupType());
            if (progress != null) {
                onBackupProgress(progress);
            }
        } else {
            long past = getLastBackupTime();
            showLastBackupTime(past);
        }
    }

    private void showLastBackupTime(long past) {
        stateText.setTextColor(getActivity().getResources().getColor(R.color.c_cc000000));
        stateText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        // A positive timestamp shows the formatted time. Zero or less means no backup is recorded,
        // so a tip is shown: types 2, 3 and 4 each pick their own string, and type 1 or any other
        // value keeps the image tip.
        if (past > 0) {
            String backupTimeStr = TimeFormatter.formatTime(past);
            stateText.setText(getString(R.string.auto_backup_last_backup_time, backupTimeStr));
        } else {
            int tipResId = R.string.auto_backup_state_tv_image_tip;
            switch (getBackupType()) {
                case 2:
                    tipResId = R.string.auto_backup_state_tv_video_tip;
                    break;
                case 3:
                    tipResId = R.string.auto_backup_state_tv_music_tip;
                    break;
                case 4:
                    tipResId = R.string.auto_backup_state_tv_folder_tip;
                    break;
                default:
                    break;
            }
            stateText.setText(getResources().getString(tipResId));
        }
    }

    private void refreshBanner() {
        // Two spaces are added to the current title; for non-VIP users one more space follows, and
        // the image span covers just that last character. Example: title "Backup" gives a tag of
        // length 8, text of length 9, span 8 to 9.
        String tag = switchTitle.getText().toString() + "  ";
        if (isVip()) {
            bannerLayout.setVisibility(View.GONE);
            switchTitle.setText(tag);
        } else {
            String suffix = tag + " ";
            SpannableString span = new SpannableString(suffix);
            ImageSpan imgSpan = new ImageSpan(FileExplorerApplication.getContext(),
                    R.drawable.ic_premium_plus_vip);
            span.setSpan(imgSpan, tag.length(), tag.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            switchTitle.setText(span);
            // Non-VIP has three cases. With a subscription the banner hides and a cached in-app
            // product is fetched for the dialog. Premium without a subscription just hides it.
            // Otherwise the banner shows only if the current plan offers an auto-backup item.
            if (PurchaseManager.getInstance().hasSubscription()) {
                bannerLayout.setVisibility(View.GONE);
                // try get in-app product data
                InAppPremium inApp = (InAppPremium) PremiumInAppStore.getInstance().getCachedData();
                if (inApp != null) {
                    inAppProduct = inApp.getProduct("autobackup");
                }
            } else if (PurchaseManager.getInstance().isPremium()) {
                bannerLayout.setVisibility(View.GONE);
            } else {
                PremiumBanner banner = (PremiumBanner) PremiumStore.getInstance().getCurrentPlan();
                if (banner != null) {
                    subscription = banner.autoBackupItem;
                }
                if (subscription == null) {
                    bannerLayout.setVisibility(View.GONE);
                } else {
                    bannerLayout.setVisibility(View.VISIBLE);
                    payButton.setText(subscription.getPayText());
                    // Showing the banner logs a show action and a premium-page trace that carries
                    // the sku.
                    reportAction("show");
                    TraceRoute route = trackAdEvent("AbakBanner");
                    PremiumLauncher.reportPremiumPageTrace(route, null, subscription.skuId);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PurchaseManager.getInstance().removeListener(this);
        PurchaseManager.getInstance().removeCallback(this);
        // The state report is started here; reportState's quota query finishes later through its
        // callback.
        reportState();
    }

    @Override
    protected void onAccountChanged(String name) {
        // A null or empty name hides the account name and the disk size and shows the sign-in tip
        // in place of the switch-account text.
        if (TextUtils.isEmpty(name)) {
            accountNameText.setVisibility(View.GONE);
            accountFlagText.setText(R.string.auto_backup_setting_gdrive_tips);
            netDiskSizeText.setVisibility(View.INVISIBLE);
        } else {
            accountNameText.setVisibility(View.VISIBLE);
            accountNameText.setText(name);
            accountFlagText.setText(R.string.auto_backup_switch_account);
            netDiskSizeText.setVisibility(View.VISIBLE);
            refreshNetDiskSize();
        }
    }

    @SuppressLint("StringFormatMatches")
    private void refreshNetDiskSize() {
        FileEntry2 account = AppSettings.getInstance().getSelectedAccount(getActivity());
        if (account == null) {
            netDiskSizeText.setVisibility(View.INVISIBLE);
            return;
        }
        // The quota arrives asynchronously through scheduleNetDiskUpdate, which posts the view
        // update.
        FileSizeUtil.queryQuota(getActivity(), account.getRootPath(), this::scheduleNetDiskUpdate, true);
    }

    private void scheduleNetDiskUpdate(FileSizeUtil.DiskQuota q) {
        // The quota callback goes through BackgroundExecutor before any view is touched.
        BackgroundExecutor.post(() -> updateNetDiskSize(q));
    }

    private void updateNetDiskSize(FileSizeUtil.DiskQuota q) {
        // The fragment may have detached while the query ran; getString and the view updates below
        // need it attached.
        if (!isAdded()) {
            return;
        }
        // Bytes become GiB by dividing by 1024 cubed, so 5368709120 used of 16106127360 total
        // shows as 5.0 and 15.0. A null quota or a zero total hides the line.
        if (q != null && q.getTotal() > 0) {
            netDiskSizeText.setVisibility(View.VISIBLE);
            float gb = 1024.0f * 1024.0f * 1024.0f;
            float used = ((float) q.getUsed()) / gb;
            float total = ((float) q.getTotal()) / gb;
            netDiskSizeText.setText(getString(R.string.auto_backup_net_disk_size, used, total));
        } else {
            netDiskSizeText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * True when any purchase exists or auto backup is unlocked on its own; this gates the switch
     * and hides the banner.
     */
    protected boolean isVip() {
        return PurchaseManager.getInstance().hasAnyPurchase()
                || PurchaseManager.getInstance().isPremiumFor("autobackup");
    }

    private void onSwitchClick() {
        // Turning the switch off never checks purchase state.
        if (isSwitchOn()) {
            // off
            toggleSwitch();
            AutoBackupManager.getInstance().stopBackup(getBackupType());
        } else {
            // on
            if (!isVip()) {
                // Non-VIP path: a premium user without a subscription goes to the premium page
                // with source 19. Otherwise the dialog opens if refreshBanner found a product, and
                // the same premium page opens if it did not.
                if (PurchaseManager.getInstance().isPremium()
                        && !PurchaseManager.getInstance().hasSubscription()) {
                    NewPremiumActivity.start(getActivity(),
                            19, "NONE", trackAdEvent(from));
                } else {
                    if (subscription != null || inAppProduct != null) {
                        // show dialog
                        dialog = new AutoBackupPremiumDialog(getActivity(),
                                trackAdEvent("AbakDialog"), openAccountPicker());
                        dialog.setProduct(subscription != null ? subscription : inAppProduct);
                        dialog.setCancelable(true);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                    } else {
                        // fallback to pro choose page
                        NewPremiumActivity.start(getActivity(),
                                19, "NONE", trackAdEvent(from));
                    }
                }
            } else {
                // The VIP path still needs a selected account and at least one folder for this
                // type; each missing item shows a toast and returns, leaving the switch unchanged.
                if (AppSettings.getInstance().getSelectedAccount(getActivity()) == null) {
                    ToastUtils.showToast(getActivity(), R.string.auto_buckup_select_account_tips, Toast.LENGTH_LONG);
                    return;
                }
                List<BackupFolder> backupFolders = BackupFolderDao.getInstance(getActivity())
                        .getFolders(getBackupType());
                if (backupFolders == null || backupFolders.size() == 0) {
                    ToastUtils.showToast(getActivity(), R.string.auto_backup_choose_folder, Toast.LENGTH_LONG);
                    return;
                }
                // toggleSwitch returns the new state: true starts the backup at once with the true
                // flag, false stops it.
                if (toggleSwitch()) {
                    AutoBackupManager.getInstance().startBackup(getBackupType(), true);
                } else {
                    AutoBackupManager.getInstance().stopBackup(getBackupType());
                }
            }
        }
        // Logged for every tap except the two toast returns above.
        trackEvent(getPageName(), from, "swclk");
    }

    /**
     * Stores the count for reportStateDetail; a count of zero clears the path line rather than
     * showing zero.
     */
    public void setPathCount(int count) {
        pathCount = count;
        if (count > 0) {
            String text = getResources().getString(R.string.auto_backup_path_tips, count);
            pathText.setText(text);
        } else {
            pathText.setText("");
        }
    }

    @Override
    public void onAutoBackupStatus(int backupType, int manualStatus, int autoStatus) {
        // The type and manual status are ignored; only autoStatus drives the deferred redraw.
        BackgroundExecutor.post(() -> updateStateByStatus(autoStatus));
    }

    private void updateStateByStatus(int autoStatus) {
        // An invisible fragment skips the redraw; onStart redraws from the manager's state when
        // the screen returns.
        if (!isVisible()) {
            return;
        }
        // Status 12 shows the bar and leaves the text to progress updates; 14 shows the
        // task-result error; 10 shows the scanning text; 13, -1 and any other value show the last
        // backup time.
        switch (autoStatus) {
            case 12:
                progressBar.setVisibility(View.VISIBLE);
                stateText.setTextColor(getActivity().getResources().getColor(R.color.c_cc000000));
                stateText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                break;
            case 14:
                progressBar.setVisibility(View.INVISIBLE);
                showErrorState();
                break;
            case 13:
                progressBar.setVisibility(View.INVISIBLE);
                long past = getLastBackupTime();
                showLastBackupTime(past);
                break;
            case 10:
                progressBar.setVisibility(View.INVISIBLE);
                stateText.setTextColor(getActivity().getResources().getColor(R.color.c_cc000000));
                stateText.setText(R.string.auto_backup_state_scanning);
                stateText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                break;
            case -1:
                progressBar.setVisibility(View.INVISIBLE);
                long previous = getLastBackupTime();
                showLastBackupTime(previous);
                break;
            default:
                progressBar.setVisibility(View.INVISIBLE);
                showLastBackupTime(getLastBackupTime());
                break;
        }
    }

    @Override
    public void onBackupProgress(TaskStatus.BackupProgress progress) {
        // A null progress is dropped here, before anything is posted.
        if (progress == null) {
            return;
        }
        BackgroundExecutor.post(() -> updateProgress(progress));
    }

    private void updateProgress(TaskStatus.BackupProgress progress) {
        if (!isVisible()) {
            return;
        }
        // Counts are cast to int, and nothing is drawn unless total is positive, which avoids
        // dividing by zero. Example: 3 of 12 sets the bar to 0.25 and the text ends in 3/12.
        int current = (int) progress.processedCount;
        int total = (int) progress.totalCount;
        if (total > 0) {
            float ratio = current * 1.0F / total;
            progressBar.setProgress(ratio);
            CharSequence run = buildRunningText(String.valueOf(current), String.valueOf(total));
            stateText.setText(run);
        }
    }

    @Override
    public void onBackupStateChanged(boolean on) {
        // The boolean is ignored; after posting, the current status is read again from the
        // manager.
        BackgroundExecutor.post(() -> refreshOnStatusChange());
    }

    private void refreshOnStatusChange() {
        if (!isVisible()) {
            return;
        }
        int state = AutoBackupManager.getInstance().getStatus(getBackupType());
        // Only statuses 13 and 14 change the view here; 13 also queries the disk size again.
        if (state == 13) {
            progressBar.setVisibility(View.INVISIBLE);
            showLastBackupTime(getLastBackupTime());
            refreshNetDiskSize();
        } else if (state == 14) {
            progressBar.setVisibility(View.INVISIBLE);
            showErrorState();
        }
    }

    private void showErrorState() {
        // A null result, code 16 or an unlisted code falls back to the last backup time; codes 9,
        // 12, 15 and 17 each set their own error string in red, with the error icon on the left.
        TaskResult result = AutoBackupManager.getInstance().getTaskResult(getBackupType());
        if (result != null) {
            switch (result.code) {
                case 9:
                    stateText.setText(R.string.auto_backup_error_wifi_disconnect);
                    stateText.setTextColor(getActivity().getResources().getColor(R.color.c_fb5050));
                    stateText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_autobackup_error), null, null, null);
                    break;
                case 12:
                    stateText.setText(R.string.auto_backup_error_not_enough_space);
                    stateText.setTextColor(getActivity().getResources().getColor(R.color.c_fb5050));
                    stateText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_autobackup_error), null, null, null);
                    break;
                case 15:
                    stateText.setText(R.string.auto_backup_error_account_invalid);
                    stateText.setTextColor(getActivity().getResources().getColor(R.color.c_fb5050));
                    stateText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_autobackup_error), null, null, null);
                    break;
                case 17:
                    stateText.setText(R.string.auto_backup_error_folder_invalid);
                    stateText.setTextColor(getActivity().getResources().getColor(R.color.c_fb5050));
                    stateText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_autobackup_error), null, null, null);
                    break;
                case 16:
                default:
                    showLastBackupTime(getLastBackupTime());
                    break;
            }
        } else {
            showLastBackupTime(getLastBackupTime());
        }
    }

    private CharSequence buildRunningText(String now, String total) {
        String tag = getString(R.string.auto_backup_running_tips);
        String text = tag + now + "/" + total;
        SpannableString span = new SpannableString(text);
        // The highlight goes on the first occurrence of now in the joined text. Example: now "3"
        // and total "10" colours that "3" only.
        int start = text.indexOf(now);
        int end = start + now.length();
        span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c_2274e6)),
                start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    private void openFileExplorer() {
        FragmentActivity host = getActivity();
        // Returns without action when the fragment has no host activity.
        if (host == null) {
            return;
        }
        FileEntry2 account = AppSettings.getInstance().getSelectedAccount(host);
        // With no account the toast reports a missing path when no backup was ever recorded, and
        // the relogin text when one was.
        if (account == null) {
            int resId = R.string.auto_backup_path_not_found;
            if (getLastBackupTime() > 0) {
                resId = R.string.pcs_relogin_notify;
            }
            ToastUtils.showToast(host, resId, Toast.LENGTH_SHORT);
            return;
        }
        // The target is the account root path with this type's backup folder appended directly; no
        // separator is added here.
        String url = account.getRootPath().concat(AutoBackupManager.getInstance().getBackupFolder(host, getBackupType()));
        try {
            // Only a definite not-exists result stops here; a NetFsException from the check lets
            // navigation go ahead.
            if (!FileSizeUtil.exists(url)) {
                ToastUtils.showToast(host, R.string.auto_backup_path_not_found, Toast.LENGTH_SHORT);
                return;
            }
        } catch (NetFsException e) {
            // the check failed; still try to open the path
        }
        // An existing explorer instance is reset and navigated in place; otherwise a VIEW intent
        // with the URL and CLEAR_TOP starts one. In both cases the host activity finishes.
        FileExplorerActivity main = FileExplorerActivity.getInstance();
        if (main == null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setClass(host, FileExplorerActivity.class);
            intent.setData(Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            main.resetNavigation();
            main.openPath(url);
        }
        host.finish();
    }

    private void resetBannerAndDialog() {
        // Each field is null-checked because purchase callbacks can arrive when views or the
        // dialog are not set; the title goes back to the plain string, which drops the badge.
        if (bannerLayout != null) {
            bannerLayout.setVisibility(View.GONE);
        }
        if (switchTitle != null) {
            switchTitle.setText(R.string.auto_backup_file_text);
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onChanged(boolean vip, boolean paid) {
        // paid resets the banner, the title and the dialog; vip on its own only hides the banner.
        if (paid) {
            resetBannerAndDialog();
        }
        if (vip && bannerLayout != null) {
            bannerLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPurchaseUpdated(String key, String value) {
        // Key and value are ignored; any existing purchase triggers the reset.
        if (PurchaseManager.getInstance().hasAnyPurchase()) {
            resetBannerAndDialog();
        }
    }

    @Override
    public void onSettingChanged(String key, boolean vip) {
        // Only a VIP change for the autobackup key resets; TextUtils.equals also accepts a null
        // key.
        if (TextUtils.equals(key, "autobackup")
                && vip) {
            resetBannerAndDialog();
        }
    }

    @Override
    protected void refreshStatuses() {
        // Collects the other three types. This needs getBackupType to return 1 to 4, since indexOf
        // gives -1 otherwise and remove then throws. Other types are refreshed only at status 12;
        // the current type is always refreshed, last.
        List<Integer> allTypes = new ArrayList<>();
        allTypes.add(1);
        allTypes.add(2);
        allTypes.add(3);
        allTypes.add(4);
        int current = getBackupType();
        allTypes.remove(allTypes.indexOf(current));
        for (int i = 0; i < allTypes.size(); i++) {
            int type = allTypes.get(i);
            int status = AutoBackupManager.getInstance().getStatus(type);
            if (status == 12) {
                AutoBackupManager.getInstance().refreshBackup(type);
            }
        }
        AutoBackupManager.getInstance().refreshBackup(current);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            // A cancelled chooser changes nothing. On OK the returned folder count replaces the
            // shown one, 0 if the extra is missing, and this type's backup is refreshed.
            if (Activity.RESULT_OK != resultCode) {
                return;
            }
            int addCount = data.getIntExtra("extra_folder_count", 0);
            setPathCount(addCount);
            AutoBackupManager.getInstance().refreshBackup(getBackupType());
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_common_auto_backup_setting;
    }

    private TraceRoute trackAdEvent(final String source) {
        // The route is from, then a per-type tag (none for an unknown type), then source.
        TraceRoute traceRoute = TraceRoute.create(from);
        switch (getBackupType()) {
            case 1:
                traceRoute.add("AbakImg");
                break;
            case 2:
                traceRoute.add("AbakVideo");
                break;
            case 3:
                traceRoute.add("AbakAudio");
                break;
            case 4:
                traceRoute.add("AbakFolder");
                break;
        }
        traceRoute.add(source);
        return traceRoute;
    }

    private String getPageName() {
        // An unknown type gives an empty page name.
        String name = "";
        switch (getBackupType()) {
            case 1:
                name = "AbakImg";
                break;
            case 2:
                name = "AbakVideo";
                break;
            case 3:
                name = "AbakAudio";
                break;
            case 4:
                name = "AbakFolder";
                break;
        }
        return name;
    }

    protected void reportState() {
        // Page, switch state and account presence are captured now, before the asynchronous quota
        // query; with no account a null root path is passed.
        final String page = getPageName();
        final JSONObject object = new JSONObject();
        final boolean on = isSwitchOn();
        FileEntry2 info = AppSettings.getInstance().getSelectedAccount(getActivity());
        final boolean accountExist = info != null;
        String accountName = info == null ? null : info.getRootPath();
        FileSizeUtil.queryQuota(getActivity(), accountName,
                q -> reportStateDetail(object, page, on, accountExist, q), true);
    }

    private void reportStateDetail(JSONObject object, String page, boolean on,
                                   boolean accExist, FileSizeUtil.DiskQuota q) {
        // Capacity is total bytes in GiB, 0 for a null quota; any exception while building or
        // logging the event is swallowed.
        float accountCapacity = q == null? 0
                : q.getTotal() / (1024.0f * 1024.0f * 1024.0f);
        try {
            object.put("page", page);
            object.put("switchOpen", on);
            object.put("accSled", accExist);
            object.put("accCapc", accountCapacity);
            object.put("pathCount", pathCount);
            StatisticsManager.getInstance().logEvent("abakState", object);
        } catch (Exception e) {
        }
    }

    private void reportAction(String behavior) {
        // Logs the action, its origin and the page as an abakPbkey event.
        JSONObject object = new JSONObject();
        try {
            object.put("action", behavior);
            object.put("from", from);
            object.put("page", getPageName());
            StatisticsManager.getInstance().logEvent("abakPbkey", object);
        } catch (Exception e) {
        }
    }
}
