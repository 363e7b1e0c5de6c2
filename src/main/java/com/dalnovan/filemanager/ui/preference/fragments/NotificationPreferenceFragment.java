/*
 * Builds the notification settings screen. The resident toolbar switch is always wired to
 * ResidentToolbarManager. When NewFileNotifyManager reports the new-file feature disabled, the two
 * notification-bar entries are removed and setup stops there. Otherwise initPreferences wires the
 * notification-bar switch and its type picker, plus optional switches for PsAppsMonitor and the
 * daily report, each writing straight to its manager. The type picker offers the resource file
 * types plus an extra rule for files of at least 1 MB, seeds defaults under set conditions, and on
 * dismissal saves the selection to AppSettings2 and reloads NewFileNotifyManager.
 */
package com.dalnovan.filemanager.ui.preference.fragments;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.preference.TwoStatePreference;
import android.widget.Toast;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.AppSettings;
import com.dalnovan.filemanager.pop.AppSettings2;
import com.dalnovan.filemanager.pop.FileExplorerApplication;
import com.dalnovan.filemanager.pop.app.analysis.daily.DailyReportManager;
import com.dalnovan.filemanager.pop.app.log.PsAppsMonitor;
import com.dalnovan.filemanager.ui.dialog.BaseDialog;
import com.dalnovan.filemanager.util.Logger;

import java.util.HashSet;
import java.util.Set;

import managerfile.NewFileNotifyManager;
import managerfile.ResidentToolbarManager;
import managerfile.ResidentToolbarPrefs;

@SuppressLint("NewApi")
public class NotificationPreferenceFragment extends BasePreferenceFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_notificatioin);
        TwoStatePreference sdcardNotification = (TwoStatePreference) findPreference("show_sdcard_notification");
        // Seeded from ResidentToolbarPrefs so the switch shows the toolbar's stored state.
        sdcardNotification.setChecked(ResidentToolbarPrefs.isEnabled());
        sdcardNotification.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                ResidentToolbarManager.getInstance().setEnabled((Boolean) newValue);
                return true;
            }
        });
        // Any exception during removal is ignored. The early return skips initPreferences, so the
        // remaining entries on the screen get no listeners or initial values.
        if (!NewFileNotifyManager.getInstance().isEnabled()) {
            try {
                PreferenceScreen preferenceScreen = getPreferenceScreen();
                preferenceScreen.removePreference(findPreference("new_file_notificationbar_setting"));
                preferenceScreen.removePreference(findPreference("new_file_notificationbar_format"));
            } catch (Exception e) {
            }
            return;
        }
        initPreferences();
    }

    private void initPreferences() {
        final Preference notificationBarFormat = findPreference("new_file_notificationbar_format");
        notificationBarFormat.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                showNotificationTypeDialog();
                return true;
            }
        });

        // May be null if absent from the XML; the listener is attached only when it exists.
        final CheckBoxPreference notificationBarSetting = (CheckBoxPreference) findPreference("new_file_notificationbar_setting");
        if (notificationBarSetting != null) {
            notificationBarSetting.setChecked(AppSettings2.getInstance().isNewFileNotificationEnabled());
            notificationBarSetting.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    boolean enabled = (Boolean) newValue;
                    // The format picker is usable only while bar notifications are on, and the
                    // manager is switched in the same step.
                    notificationBarFormat.setEnabled(enabled);
                    NewFileNotifyManager.getInstance().enableNotifyBar(enabled);
                    return true;
                }
            });
        }

        // The initial enabled state mirrors the switch; the restricted-version block just after
        // overrides it for non-premium users.
        notificationBarFormat.setEnabled(notificationBarSetting.isChecked());

        if (FileExplorerApplication.getContext().isVersionRestricted && !AppSettings.getInstance().isPremium()) {
            notificationBarSetting.setEnabled(false);
            notificationBarFormat.setEnabled(false);
        }

        final CheckBoxPreference psAppsSetting = (CheckBoxPreference) findPreference("new_file_ps_apps");
        if (psAppsSetting != null) {
            // Checked state is read from PsAppsMonitor, so it reflects the monitor rather than
            // only the stored preference.
            psAppsSetting.setChecked(PsAppsMonitor.getInstance().isEnabled());
            psAppsSetting.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // A failure inside PsAppsMonitor is printed and ignored, and true is still
                    // returned, so the checkbox keeps the new value either way.
                    try {
                        boolean enabled = (Boolean) newValue;
                        PsAppsMonitor.getInstance().setEnabled(enabled);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            });
        }

        final CheckBoxPreference dailyReportSetting = (CheckBoxPreference) findPreference("new_file_daily_report");
        if (dailyReportSetting != null) {
            // The summary is the resource text with the manager's session tag appended directly,
            // with no separator.
            dailyReportSetting.setSummary(getString(R.string.preference_new_file_daily_report_summary) + DailyReportManager.getInstance().getSessionTag());
            dailyReportSetting.setChecked(DailyReportManager.getInstance().isNewFileReportEnabled());
            dailyReportSetting.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    DailyReportManager.getInstance().setNewFileReportEnabled((Boolean) newValue);
                    return true;
                }
            });
        }
    }

    private void showNotificationTypeDialog() {
        final String[] tmpLabels0 = getResources().getStringArray(R.array.new_file_type_labels);
        final String[] tmpValues0 = getResources().getStringArray(R.array.new_file_type_values);

        // Copies the resource arrays into arrays one slot longer; the last slot holds the size
        // rule, labelled by getDefaultRuleText with the value "1MB". Example: 4 resource types
        // give 5 entries, with the rule at index 4.
        final String[] tmpLabels = new String[tmpValues0.length + 1];
        final String[] tmpValues = new String[tmpValues0.length + 1];
        for (int i = 0; i < tmpValues0.length; i++) {
            tmpLabels[i] = tmpLabels0[i];
            tmpValues[i] = tmpValues0[i];
        }
        tmpLabels[tmpValues.length - 1] = getDefaultRuleText();
        tmpValues[tmpValues.length - 1] = "1MB";

        Set<String> types = AppSettings2.getInstance().getStringSet("new_file_notificationbar_setting");
        final boolean[] checked = new boolean[tmpValues.length];

        // Defaults are seeded only when the dialog is not marked as shown and no CMS configuration
        // is present. A stored empty set means every type was turned off, so it is kept; a null or
        // non-empty stored set is replaced by img, apk and 1MB.
        boolean isShown = AppSettings2.getInstance().isNotifyTypesShown();
        boolean isCmsConfigured = AppSettings2.getInstance().isCmsConfigured();
        if (!isShown) {
            if (isCmsConfigured) {
                Logger.error("notifyfiletype", "不采取措施，因为tTmpValues已经是cms配置");
            } else {
                if (types != null && types.size() == 0) {
                    Logger.error("notifyfiletype", "旧用户已经设置过，并且全部关闭，不采取措施");
                } else {
                    types = new HashSet();
                    types.add("img");
                    types.add("apk");
                    types.add("1MB");
                }
            }
        } else {
            Logger.error("notifyfiletype", "展示过，不采取措施");
        }

        // Copies into a fresh HashSet so dialog edits never touch the set read from AppSettings2;
        // a null set yields an empty selection.
        final Set<String> notifyTypes = new HashSet();
        if (types != null) {
            notifyTypes.addAll(types);
        }

        // Stored values absent from the arrays get no check mark but stay in notifyTypes, so they
        // are saved again on dismissal.
        for (int i = 0; i < tmpValues.length; i++) {
            checked[i] = notifyTypes.contains(tmpValues[i].toString());
        }

        final BaseDialog dialog = new BaseDialog(getActivity());
        dialog.setTitle(getString(R.string.preference_new_file_notificationbar_title));
        dialog.setSelectable(true);
        dialog.setItems(null, tmpLabels, checked, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Each tap flips the local flag and adds or removes the value at the same index,
                // keeping checked and notifyTypes aligned.
                checked[which] = !checked[which];
                if (checked[which]) {
                    notifyTypes.add(tmpValues[which]);
                } else {
                    notifyTypes.remove(tmpValues[which]);
                }
            }
        });

        // Any dismissal commits the selection, with no cancel path, and the manager then reloads
        // its notification types from storage.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                AppSettings2.getInstance().putNotifyBarTypes("new_file_notificationbar_setting", notifyTypes);
                NewFileNotifyManager.getInstance().loadNotifyTypes();
                Toast.makeText(FileExplorerApplication.getContext(), R.string.settings_done, Toast.LENGTH_SHORT).show();
            }
        });
        dialog.show();
    }

    /**
     * The label is the localized "new", "file" and "sort by size" strings joined by spaces, then "
     * ≥ 1 Mb", matching the "1MB" value stored for the last entry.
     */
    private String getDefaultRuleText() {
        return new StringBuilder(getResources().getString(R.string.action_new))
                .append(" ").append(getResources().getString(R.string.category_file)).append(" ")
                .append(getResources().getString(R.string.sort_by_size)).append(" \u2265 ").append("1").append(" Mb").toString();
    }
}
