/*
 * Builds the settings screen for the floating-window alert about new files. A master switch,
 * seeded from AppSettings2, enables or disables the two child entries and tells
 * NewFileNotifyManager to toggle the floating window; turning it on first needs the overlay
 * permission, which is requested at runtime when missing. One child opens a multi-choice dialog of
 * file types whose selection is saved to AppSettings2 and reloaded into NewFileNotifyManager when
 * the dialog closes. The other opens a FloatWindowDialog, whose layout is refreshed on
 * configuration changes. Restricted non-premium installs get all three entries disabled.
 */
package com.dalnovan.filemanager.ui.preference.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.widget.Toast;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.AppSettings2;
import com.dalnovan.filemanager.pop.AppSettings;
import com.dalnovan.filemanager.pop.FileExplorerApplication;
import com.dalnovan.filemanager.statistics.StatisticsManager;
import com.dalnovan.filemanager.ui.dialog.BaseDialog;
import com.dalnovan.filemanager.widget.FloatWindowDialog;
import com.permission.runtime.PermissionCallback;
import com.permission.runtime.PermissionChecker;
import com.permission.runtime.PermissionManager;

import java.util.HashSet;
import java.util.Set;

import managerfile.NewFileNotifyManager;

@SuppressLint("NewApi")
public class FileNotifyPreferenceFragment extends BasePreferenceFragment {
    /**
     * Kept so onConfigurationChanged can relayout the dialog; it stays null until the APK-format
     * entry is first clicked.
     */
    private FloatWindowDialog floatWindowDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_file_notify);
        initPreferences();
    }

    private void initPreferences() {
        final Preference newFileFormat = findPreference("new_file_format");
        final Preference newApkFormat = findPreference("new_apk_format");

        newFileFormat.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                showFileTypeDialog();
                return true;
            }
        });

        newApkFormat.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                StatisticsManager.getInstance().logClick("apk_select_settings_click", "click");
                showFloatWindow();
                return true;
            }
        });

        final CheckBoxPreference notifySwitch = (CheckBoxPreference) findPreference("new_file_notify_setting");
        if (notifySwitch != null) {
            // The checked state comes from AppSettings2, so the switch reflects the feature's
            // recorded state when the screen opens.
            notifySwitch.setChecked(AppSettings2.getInstance().isNewFileFloatEnabled());
            notifySwitch.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    final boolean enabled = (Boolean) newValue;

                    // Enabling needs the overlay permission: if it is already held the change
                    // applies at once, otherwise it applies only in onGranted, and onDenied
                    // unticks the switch again. Disabling needs no permission and applies at once.
                    if (enabled) {
                        if (PermissionChecker.checkOverlayPermission(FileExplorerApplication.getContext())) {
                            setNotifyEnabled(newFileFormat, enabled, newApkFormat);
                        } else {
                            PermissionManager.PermissionRequester.from(FileExplorerApplication.getContext())
                                    .permission(Manifest.permission.SYSTEM_ALERT_WINDOW)
                                    .request(new PermissionCallback() {
                                        @Override
                                        public void onGranted() {
                                            setNotifyEnabled(newFileFormat, enabled, newApkFormat);
                                        }

                                        @Override
                                        public void onDenied() {
                                            notifySwitch.setChecked(false);
                                        }
                                    });
                        }
                    } else {
                        setNotifyEnabled(newFileFormat, enabled, newApkFormat);
                    }
                    // Only turning the switch off is logged, and any exception from logging is
                    // caught so it cannot stop the change.
                    if (!enabled) {
                        try {
                            StatisticsManager.getInstance().logEvent("newfile_float", "close_click");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Returning true lets the framework store the new value even while the
                    // permission request is still pending.
                    return true;
                }
            });
        }

        // Children start enabled only when the master switch is on, the same rule setNotifyEnabled
        // applies on later changes.
        newFileFormat.setEnabled(notifySwitch.isChecked());
        newApkFormat.setEnabled(notifySwitch.isChecked());

        // Runs after the lines above so it overrides their enabled states for restricted
        // non-premium installs.
        if (FileExplorerApplication.getContext().isVersionRestricted && !AppSettings.getInstance().isPremium()) {
            notifySwitch.setEnabled(false);
            newFileFormat.setEnabled(false);
            newApkFormat.setEnabled(false);
        }
    }

    /**
     * Keeps both child entries and the floating-window feature in step with one switch value.
     */
    private void setNotifyEnabled(Preference newFileFormat, boolean enabled, Preference newApkFormat) {
        newFileFormat.setEnabled(enabled);
        newApkFormat.setEnabled(enabled);
        NewFileNotifyManager.getInstance().enableFloatingWindow(enabled);
    }

    private void showFileTypeDialog() {
        final String[] tmpLabels = getResources().getStringArray(R.array.new_file_type_labels);
        final String[] tmpValues = getResources().getStringArray(R.array.new_file_type_values);


        // The stored type set uses the same key as the master switch. When nothing is stored
        // (null), every type starts selected; otherwise the returned set itself is the one the
        // dialog edits.
        Set<String> types = AppSettings2.getInstance().getStringSet("new_file_notify_setting");
        final boolean[] checked = new boolean[tmpValues.length];
        Set<String> notifyTypes;
        if (types == null) {
            notifyTypes = new HashSet();
            for (int i = 0; i < tmpValues.length; i++) {
                notifyTypes.add(tmpValues[i]);
            }
        } else {
            notifyTypes = types;
        }

        // Check marks follow set membership by index. Example: values [a, b, c] with a stored set
        // {b} give checked = [false, true, false].
        for (int i = 0; i < tmpValues.length; i++) {
            checked[i] = notifyTypes.contains(tmpValues[i].toString());
        }

        final BaseDialog dialog = new BaseDialog(getActivity());
        dialog.setTitle(getString(R.string.preference_new_file_notify_title));
        dialog.setSelectable(true);

        final Set<String> notifyTypesFinal = notifyTypes;
        dialog.setItems(null, tmpLabels, checked, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Each tap flips the local flag and adds or removes the value at the same index,
                // keeping checked and the set aligned.
                checked[which] = !checked[which];
                if (checked[which]) {
                    notifyTypesFinal.add(tmpValues[which]);
                } else {
                    notifyTypesFinal.remove(tmpValues[which]);
                }
            }
        });

        // Saving happens on any dismissal, not on a confirm button, so closing the dialog always
        // commits the current selection before the manager reloads its types.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                AppSettings2.getInstance().putFileNotifyTypes("new_file_notify_setting", notifyTypesFinal);
                NewFileNotifyManager.getInstance().loadFloatTypes();
                Toast.makeText(FileExplorerApplication.getContext(), R.string.settings_done, Toast.LENGTH_SHORT).show();
            }
        });
        dialog.show();
    }

    private void showFloatWindow() {
        floatWindowDialog = new FloatWindowDialog(getActivity());
        floatWindowDialog.show();
    }

    /**
     * Only the float window dialog needs a relayout here; the null check covers the case where it
     * was never opened.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (floatWindowDialog != null) {
            floatWindowDialog.updateLayout();
        }
    }
}
