/*
 * Drives a RecyclerView list of feature-unlock cards and the dialog that describes each one. Mode
 * 0 builds entrance cards from the registry's card data, minus the real-time monitor entry, and
 * reorders them by index; any other mode builds three theme cards. Binding fills the content and
 * badges, then wires either an unlock request for a locked card or a feature action for an
 * unlocked one, chosen by lock id. A listener registered with UnlockManager in the constructor
 * clears the locked flag on matching cards and refreshes the list. It stays registered until
 * unregisterUnlockListener is called.
 */
package com.dalnovan.filemanager.ui.navigation;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.AppSettings;
import com.dalnovan.filemanager.pop.AppSettings2;
import com.dalnovan.filemanager.pop.FileExplorerApplication;
import com.dalnovan.filemanager.pop.app.unlock.LockStateHelper;
import com.dalnovan.filemanager.pop.app.unlock.UnlockInfoFactory;
import com.dalnovan.filemanager.pop.app.unlock.UnlockManager;
import com.dalnovan.filemanager.pop.app.unlock.info.InfoUnlockCard;
import com.dalnovan.filemanager.pop.esclasses.ThemedLayoutInflater;
import com.dalnovan.filemanager.statistics.StatisticsManager;
import com.dalnovan.filemanager.statistics.TraceRoute;
import com.dalnovan.filemanager.ui.theme.ThemeActivity;
import com.dalnovan.filemanager.ui.theme.ThemeManager;

import java.util.ArrayList;
import java.util.List;

import managerfile.CardData;
import managerfile.FeatureInfo;
import managerfile.PluginRegistry;

public class UnlockAdapter extends RecyclerView.Adapter {

    private Activity activity;
    /**
     * Mode 0 selects the entrance cards and any other value selects the theme cards; setMode only
     * stores the value, and reload reads it.
     */
    private int mode;
    /**
     * Kept so that unregisterUnlockListener can remove the same instance that was added.
     */
    private UnlockManager.UnlockListener unlockListener;

    /**
     * 构造器
     *
     * @param context 上下文
     */
    public UnlockAdapter(Activity context, int mode) {
        // The activity must be stored before the cards are built, because both builders read
        // string resources through it. Only the entrance mode logs a page-show event here, while
        // reload logs one for either mode.
        activity = context;
        this.mode = mode;
        if (mode == 0) {
            cards = buildEntranceCards();
            StatisticsManager.getInstance().logEvent("unlock_entrance_page_show", "show");
        } else {
            cards = buildThemeCards();
        }

        registerUnlockListener();
    }

    private void registerUnlockListener() {
        // On a lock change the registry is queried again, and only when it reports the lock
        // unlocked are cards with the same id, compared case-insensitively, marked unlocked. Each
        // of the five branches repeats the same check and update, so an id outside those five
        // leaves its card unchanged, and notifyDataSetChanged runs once per matching card.
        unlockListener = new UnlockManager.UnlockListener() {

            @Override
            public void onLockChanged(String lockId) {
                CardData cardData = PluginRegistry.getInstance().getCardData(lockId);
                if (cardData != null && cardData.isUnlocked()) {
                    for (FeatureInfo featureInfo : cards) {
                        if (lockId.equalsIgnoreCase(featureInfo.getLockId())) {
                            if ("lock_dawn_theme".equalsIgnoreCase(lockId)) {
                                CardData lockData = PluginRegistry.getInstance().getCardData(lockId);
                                if (lockData != null
                                        && lockData.isUnlocked()
                                        && cards != null) {
                                    if (featureInfo != null) {
                                        featureInfo.setLocked(false);
                                        notifyDataSetChanged();
                                    }
                                }
                            } else if ("lock_summer_theme".equalsIgnoreCase(lockId)) {
                                CardData lockData = PluginRegistry.getInstance().getCardData(lockId);
                                if (lockData != null
                                        && lockData.isUnlocked()
                                        && cards != null) {
                                    if (featureInfo != null) {
                                        featureInfo.setLocked(false);
                                        notifyDataSetChanged();
                                    }
                                }
                            } else if ("lock_theme".equalsIgnoreCase(lockId)) {
                                CardData lockData = PluginRegistry.getInstance().getCardData(lockId);
                                if (lockData != null
                                        && lockData.isUnlocked()
                                        && cards != null) {
                                    if (featureInfo != null) {
                                        featureInfo.setLocked(false);
                                        notifyDataSetChanged();
                                    }
                                }
                            } else if ("lock_SMB2".equalsIgnoreCase(lockId)) {
                                CardData lockData = PluginRegistry.getInstance().getCardData(lockId);
                                if (lockData != null
                                        && lockData.isUnlocked()
                                        && cards != null) {
                                    if (featureInfo != null) {
                                        featureInfo.setLocked(false);
                                        notifyDataSetChanged();
                                    }
                                }
                            } else if ("lock_nomedia".equalsIgnoreCase(lockId)) {
                                CardData lockData = PluginRegistry.getInstance().getCardData(lockId);
                                if (lockData != null
                                        && lockData.isUnlocked()
                                        && cards != null) {
                                    if (featureInfo != null) {
                                        featureInfo.setLocked(false);
                                        notifyDataSetChanged();
                                    }
                                }
                            }
                        }

                    }
                }
            }
        };
        // From here on UnlockManager holds the listener, and through it this adapter and its
        // activity, until unregisterUnlockListener removes it.
        UnlockManager.getInstance().addListener(unlockListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every card uses the same layout, and viewType is ignored.
        View pluginView = LayoutInflater.from(activity).inflate(R.layout.adunlock_unlock_card, parent, false);
        UnlockCardHolder holder = new UnlockCardHolder(pluginView);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        UnlockCardHolder s = (UnlockCardHolder) holder;
        if (cards == null || position > cards.size()) {
            return;
        }
        bindNewBadge(position, s);

        applyTextColors(s);

        bindHotBadge(position, s);

        bindCardContent(position, s);

        // Locked cards get the unlock request wiring and unlocked cards get the action for their
        // lock id. Because holders are recycled, both paths set the visibility of the button,
        // switch and success text again for the known ids.
        if (cards.get(position).isLocked()) {
            s.bindUnlockAction(s, cards.get(position).getLockId(), position);
        } else {
            bindCardAction(position, s);
        }

    }

    /**
     * Only the dawn theme card, matched case-sensitively, shows the red new marker; every other
     * card hides it, so a recycled holder does not keep the marker.
     */
    private void bindNewBadge(int position, UnlockCardHolder s) {
        if (cards == null || cards.isEmpty()) {
            return;
        }
        FeatureInfo featureInfo = cards.get(position);
        View newImage = s.itemView.findViewById(R.id.tv_red_new);
        if ("lock_dawn_theme".equals(featureInfo.getLockId())) {
            newImage.setVisibility(View.VISIBLE);
        } else {
            newImage.setVisibility(View.GONE);
        }
    }


    /**
     * The builders store the card title in path, the message in key and the icon resource id in
     * version, so these FeatureInfo fields carry display data here.
     */
    private void bindCardContent(int position, UnlockCardHolder s) {
        s.title.setText(cards.get(position).path);
        s.desc.setText(cards.get(position).key);
        s.icon.setImageResource(cards.get(position).version);
    }

    /**
     * The hot badge shows while the card is locked and its total-unlock flag is unset; that flag
     * is set to true by the click callback in bindUnlockAction. For "lock_theme" the flag key is
     * "lock_theme_TotalAdUnlock".
     */
    private void bindHotBadge(int position, UnlockCardHolder s) {
        String key = totalUnlockKey(cards.get(position).getLockId());
        if (!AppSettings2.getInstance().getBoolean(key, false) && cards.get(position).isLocked()) {
            s.hotImage.setVisibility(View.VISIBLE);
        } else {
            s.hotImage.setVisibility(View.GONE);
        }
    }

    /**
     * Colours are read from ThemeManager on every bind, so a theme change shows up on the next
     * bind.
     */
    private void applyTextColors(UnlockCardHolder s) {
        s.title.setTextColor(ThemeManager.getInstance().getThemeColor(R.color.left_navi_txt_color_bcc));
        s.desc.setTextColor(ThemeManager.getInstance().getThemeColor(R.color.left_navi_txt_color_b99));
        s.successText.setTextColor(ThemeManager.getInstance().getThemeColor(R.color.left_navi_txt_color_b99));
    }


    /**
     * The three theme ids get an enter button, SMB2 shows a fixed success text and nomedia shows
     * the toggle; ids are compared case-sensitively here, unlike in the unlock listener. Whatever
     * the id, a tap on the card itself opens UnlockDialog for it.
     */
    private void bindCardAction(int position, UnlockCardHolder s) {
        if (("lock_theme".equals(cards.get(position).getLockId()))) {
            bindEnterCard(s);
        }
        if (("lock_summer_theme".equals(cards.get(position).getLockId()))) {
            bindEnterCard(s);
        }
        if (("lock_dawn_theme".equals(cards.get(position).getLockId()))) {
            bindEnterCard(s);
        }
        if ("lock_SMB2".equals(cards.get(position).getLockId())) {
            s.actionButton.setVisibility(View.GONE);
            s.switchWidget.setVisibility(View.GONE);
            s.successText.setVisibility(View.VISIBLE);
            s.successText.setText(R.string.ad_unlock_success);

        }
        if ("lock_nomedia".equals(cards.get(position).getLockId())) {
            bindSwitchCard(s);
        }
        final String lockId = cards.get(position).getLockId();
        s.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (activity != null) {
                    UnlockDialog dialog = new UnlockDialog(activity, lockId);
                    dialog.show();
                }
            }
        });
    }

    /**
     * The toggle starts from the stored nomedia setting and writes every accepted change back to
     * AppSettings.
     */
    private void bindSwitchCard(UnlockCardHolder s) {
        s.actionButton.setVisibility(View.GONE);
        s.switchWidget.setVisibility(View.VISIBLE);
        s.successText.setVisibility(View.GONE);
        final AppSettings settings = AppSettings.getInstance();
        boolean isSwitchAble = settings.isNomediaEnabled();
        s.switchWidget.setChecked(isSwitchAble);
        s.switchWidget.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Turning the toggle on is refused when needRealTimeMonitor is set and the
                        // real-time monitor setting is off: a toast appears and the box is
                        // unchecked. That setChecked(false) fires this listener again with
                        // isChecked false, which skips this check and stores false.
                        if (isChecked && FileExplorerApplication.getInstance().needRealTimeMonitor) {
                            if (!settings.isRealTimeMonitorEnabled()) {
                                if (activity != null) {
                                    Toast.makeText(activity, R.string.enable_real_time_monitor_first, Toast.LENGTH_SHORT).show();
                                }
                                buttonView.setChecked(false);
                                return;
                            }
                        }
                        settings.setNomediaEnabled(isChecked);
                    }
                }
        );
    }

    /**
     * The enter button opens ThemeActivity for a result with request code 4128, and does nothing
     * while ActivityManager.isUserAMonkey reports an automated monkey test.
     */
    private void bindEnterCard(UnlockCardHolder s) {
        s.actionButton.setVisibility(View.VISIBLE);
        s.actionButton.setText(activity.getString(R.string.charging_screen_ad_enter));
        s.switchWidget.setVisibility(View.GONE);
        s.successText.setVisibility(View.GONE);
        s.actionButton.setBackgroundResource(R.drawable.btn_60_01_selector);
        s.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity != null && !ActivityManager.isUserAMonkey()) {
                    Intent intent = new Intent(activity, ThemeActivity.class);
                    activity.startActivityForResult(intent, 4128);
                }
            }
        });
        s.actionButton.setTextColor(ThemeManager.getInstance().getThemeColor(R.color.left_navi_txt_color_b99));
    }

    /**
     * Built by the constructor and by reload; getItemCount and onBindViewHolder treat null as an
     * empty list.
     */
    private ArrayList<FeatureInfo> cards;

    @Override
    public int getItemCount() {
        if (cards == null) {
            return 0;
        }
        return cards.size();
    }


    /**
     * 设置模式
     *
     * @param unlockMode 0 为入口模式
     */
    public void setMode(int unlockMode) {
        // Changes only which list the next reload builds; the current cards stay until then.
        mode = unlockMode;
    }

    /**
     * 构建入口广告条目
     */
    public ArrayList<FeatureInfo> buildEntranceCards() {

        ArrayList<FeatureInfo> mList = new ArrayList<FeatureInfo>();
        List<CardData> dbPluginlist = PluginRegistry.getInstance().getCardDataList();
        // The registry list is copied into temList, so removing the real-time monitor entry leaves
        // the registry's own list unchanged; the removal matches by equals and drops at most one
        // entry.
        List<CardData> temList = new ArrayList<CardData>();
        temList.addAll(dbPluginlist);
        temList.remove(PluginRegistry.getInstance().getCardData("lock_realtimemonitor"));
        if (temList.size() != 0) {
            for (CardData cardData : temList) {
                FeatureInfo featureInfo = new FeatureInfo(cardData.getLockId());
                // Title, message and icon come from UnlockInfoFactory for the lock id, while the
                // button label is the same string for every card.
                InfoUnlockCard infoUnlockCard = UnlockInfoFactory.buildCard(cardData.getLockId());
                featureInfo.setConfig(cardData.getConfig());
                featureInfo.setUnlocked(cardData.isUnlocked());
                featureInfo.setLocked(cardData.isLocked());
                featureInfo.path = infoUnlockCard.title;
                featureInfo.key = infoUnlockCard.msg;
                featureInfo.label = activity.getResources().getString(R.string.ad_unlock_btn_text);
                featureInfo.version = infoUnlockCard.iconId;
                mList.add(featureInfo);
            }
        }

        mList = reorderCards(mList);

        return mList;
    }

    /**
     * Cards are picked purely by index: the names assume the registry order dawn theme, summer
     * theme, theme, SMB2, nomedia, but no lock id is checked. With fewer than five cards get
     * throws IndexOutOfBoundsException, and clear drops any card past the fifth. For input [dawn,
     * summer, theme, SMB2, nomedia] the result is [nomedia, SMB2, summer, theme, dawn].
     */
    private ArrayList<FeatureInfo> reorderCards(ArrayList<FeatureInfo> mList) {
        FeatureInfo lockDawnTheme = mList.get(0);
        FeatureInfo lockSummerTheme = mList.get(1);
        FeatureInfo lockTheme = mList.get(2);
        FeatureInfo lockSMB2 = mList.get(3);
        FeatureInfo lockNoMedia = mList.get(4);


        mList.clear();
        mList.add(lockNoMedia);
        mList.add(lockSMB2);
        mList.add(lockSummerTheme);
        mList.add(lockTheme);
        mList.add(lockDawnTheme);
        return mList;
    }

    /**
     * 构建皮肤广告条目
     */
    public ArrayList<FeatureInfo> buildThemeCards() {
        // Theme cards are built in the fixed order dawn, summer, then the base theme, and each
        // lookup must return data, since getLockId is called on every entry.
        ArrayList<FeatureInfo> mList = new ArrayList<FeatureInfo>();

        ArrayList<CardData> dbPluginlist = new ArrayList<>();

        CardData themeCardData = PluginRegistry.getInstance().getCardData("lock_theme");

        CardData summerThemeCardData = PluginRegistry.getInstance().getCardData("lock_summer_theme");

        CardData dawnThemeCardData = PluginRegistry.getInstance().getCardData("lock_dawn_theme");

        dbPluginlist.add(dawnThemeCardData);
        dbPluginlist.add(summerThemeCardData);
        dbPluginlist.add(themeCardData);
        if (dbPluginlist.size() != 0) {
            for (CardData cardData : dbPluginlist) {
                FeatureInfo featureInfo = new FeatureInfo(cardData.getLockId());
                InfoUnlockCard infoUnlockCard = UnlockInfoFactory.buildCard(cardData.getLockId());
                featureInfo.setConfig(cardData.getConfig());
                featureInfo.setUnlocked(cardData.isUnlocked());
                featureInfo.setLocked(cardData.isLocked());
                featureInfo.path = infoUnlockCard.title;
                featureInfo.key = infoUnlockCard.msg;
                featureInfo.label = activity.getResources().getString(R.string.ad_unlock_btn_text);
                featureInfo.version = infoUnlockCard.iconId;
                mList.add(featureInfo);
            }
        }

        return mList;
    }

    /**
     * Non-static, so it can read the adapter's cards and activity; it caches the views of one
     * adunlock_unlock_card row.
     */
    class UnlockCardHolder extends RecyclerView.ViewHolder {

        public ImageView icon;

        public TextView title;

        public TextView desc;

        public Button actionButton;

        public CheckBox switchWidget;

        public TextView successText;

        public ImageView hotImage;

        public LinearLayout cardBackground;

        public UnlockCardHolder(View itemView) {
            super(itemView);
            cardBackground = (LinearLayout) itemView.findViewById(R.id.adunlock_main_bg);
            icon = (ImageView) itemView.findViewById(R.id.unlock_card_img_icon);
            title = (TextView) itemView.findViewById(R.id.unlock_card_txt_title);
            desc = (TextView) itemView.findViewById(R.id.unlock_card_txt_desc);
            successText = (TextView) itemView.findViewById(R.id.unlock_card_txt);
            switchWidget = (CheckBox) itemView.findViewById(R.id.ad_unlock_switchWidget);
            actionButton = (Button) itemView.findViewById(R.id.unlock_card_btn);
            hotImage = (ImageView) itemView.findViewById(R.id.theme_ad_unlock_hot_img);
        }

        /**
         * Called as s.bindUnlockAction(s, ...), so s and this are the same holder. The button gets
         * the card's label, but click listeners are attached only when
         * LockStateHelper.isTrialLockById reports a trial lock; otherwise any listener from an
         * earlier bind stays.
         */
        public void bindUnlockAction(final UnlockCardHolder s, final String lockId, final int position) {
            s.actionButton.setVisibility(View.VISIBLE);
            s.actionButton.setText(cards.get(position).label);
            s.successText.setVisibility(View.GONE);

            s.switchWidget.setVisibility(View.GONE);
            if (activity == null) {
                return;
            }
            boolean showbadge = LockStateHelper.isTrialLockById(lockId, true);
            if (showbadge) {
                // When the listener given to setValue runs, it logs a per-lock click event, sets
                // the total-unlock flag that hides the hot badge, and rebinds all rows.
                UnlockManager.UnlockRequest request = new UnlockManager.UnlockRequest();
                request.setContext(activity)
                        .setLockId(lockId)
                        .setTrace(TraceRoute.create("ADUnlock", lockId))
                        .setFrom("unlock_all")
                        .setValue(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // "lock_dawn_theme" falls to the default case and logs no event.
                                switch (lockId) {
                                    case "lock_theme":
                                        StatisticsManager.getInstance().logEvent("unlock_entrance_theme_card_click", "click");
                                        break;
                                    case "lock_SMB2":
                                        StatisticsManager.getInstance().logEvent("unlock_entrance_SMB2_card_click", "click");
                                        break;
                                    case "lock_nomedia":
                                        StatisticsManager.getInstance().logEvent("unlock_entrance_nomedia_card_click", "click");
                                        break;
                                    case "lock_summer_theme":
                                        StatisticsManager.getInstance().logEvent("ulc_etrc_stheme_card_click", "click");
                                        break;
                                    default:
                                        break;
                                }
                                String key = totalUnlockKey(lockId);
                                AppSettings2.getInstance().putBoolean(key, true);
                                notifyDataSetChanged();
                            }
                        });
                request.setInvokeOriginal(true);

                // request is called twice, so the card and the button each get their own result;
                // the cast requires that result to be a View.OnClickListener.
                itemView.setOnClickListener((View.OnClickListener) UnlockManager.getInstance().request(request));
                actionButton.setOnClickListener((View.OnClickListener) UnlockManager.getInstance().request(request));
            }
        }

    }

    /**
     * Rebuilds the cards for the current mode, logs a page-show event for either mode and
     * refreshes the whole list; call it after setMode to apply a new mode.
     */
    public void reload() {
        if (mode == 0) {
            cards = buildEntranceCards();
            StatisticsManager.getInstance().logEvent("unlock_entrance_page_show", "show");
        } else {
            cards = buildThemeCards();
            StatisticsManager.getInstance().logEvent("unlock_entrance_theme_page_show", "show");
        }
        notifyDataSetChanged();
    }

    /**
     * Detaches the listener added in the constructor; until this runs, UnlockManager keeps this
     * adapter reachable.
     */
    public void unregisterUnlockListener() {
        if (unlockListener != null) {
            UnlockManager.getInstance().removeListener(unlockListener);
        }
    }

    /**
     * Builds the settings key for the total-unlock flag, so "lock_SMB2" becomes
     * "lock_SMB2_TotalAdUnlock".
     */
    private static String totalUnlockKey(String lockId) {
        String key = lockId + "_TotalAdUnlock";
        return key;
    }

    /**
     * 广告解锁对话框
     */
    public class UnlockDialog extends Dialog {

        private Context context;

        /**
         * 构造器
         *
         * @param context 上下文
         * @param lockId  锁id
         */
        public UnlockDialog(Context context, String lockId) {
            // Uses the common_alert_dialog style and builds its content right away from the lock
            // id.
            super(context, R.style.common_alert_dialog);
            this.context = context;
            init(lockId);
        }

        private void init(String lockId) {
            bindContent(lockId);
            //点外部区域是否消失
            setCanceledOnTouchOutside(false);
            //是否可以取消
            setCancelable(true);
        }

        /**
         * 绑定内容
         *
         * @param lockId 锁id
         */
        private void bindContent(String lockId) {
            // The layout is inflated through ThemedLayoutInflater and sized to wrap its content.
            // Only the five known ids change the image and texts; any other id leaves the layout's
            // own content.
            View dialogView;
            dialogView = ThemedLayoutInflater.wrap(context).inflate(R.layout.dialog_adunlock_card, null);
            super.setContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            ImageView close = (ImageView) dialogView.findViewById(R.id.dialog_ad_adunlock_img_close);
            Button okBtn = (Button) dialogView.findViewById(R.id.dialog_adunlock_card_btn);
            ImageView imageView = (ImageView) dialogView.findViewById(R.id.adunlock_success_img);
            TextView msg = (TextView) dialogView.findViewById(R.id.unlock_dialog_txt_msg);
            TextView unlockTxt = (TextView) dialogView.findViewById(R.id.unlock_dialog_txt_title);
            switch (lockId) {
                case "lock_dawn_theme":
                    imageView.setImageResource(R.drawable.unlock_dawn_theme_dialog_img);
                    unlockTxt.setText(R.string.scene_unlock_dawn_theme_card_title);
                    msg.setText(R.string.scene_unlock_dawn_theme_card_msg);
                    break;
                case "lock_nomedia":
                    imageView.setImageResource(R.drawable.unlock_nomedia_dialog_img);
                    unlockTxt.setText(R.string.scene_unlock_nomedia_card_title);
                    msg.setText(R.string.scene_unlock_nomedia_card_msg);
                    break;
                case "lock_SMB2":
                    imageView.setImageResource(R.drawable.image_dialog_smb2);
                    unlockTxt.setText(R.string.scene_unlock_smb2_card_title);
                    msg.setText(R.string.scene_unlock_smb2_card_msg);
                    break;
                case "lock_summer_theme":
                    imageView.setImageResource(R.drawable.unlock_summer_theme_dialog_img);
                    unlockTxt.setText(R.string.scene_unlock_summer_theme_card_title);
                    msg.setText(R.string.scene_unlock_summer_theme_card_msg);
                    break;
                case "lock_theme":
                    imageView.setImageResource(R.drawable.unlock_theme_dialog_img);
                    unlockTxt.setText(R.string.scene_unlock_theme_card_title);
                    msg.setText(R.string.scene_unlock_theme_card_msg);
                    break;
                default:
                    break;
            }
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UnlockDialog.this.dismiss();
                }
            });
            // The OK button only dismisses the dialog, like the close icon, and neither one
            // changes any lock state.
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UnlockDialog.this.dismiss();
                }
            });
        }
    }
}
