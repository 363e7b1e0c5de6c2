/*
 * Wires two checkboxes on the download settings screen to live effects. The
 * "browser_downloader_disabled" box switches the BrowserDownloaderActivity component on or off
 * through the package manager. The optional "multithread_copy_enabled" box pushes its value into
 * the FileSystemManager singleton. Both listeners return true, so the preference framework also
 * stores the new checked state.
 */
package com.dalnovan.filemanager.ui.preference.fragments;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.app.BrowserDownloaderActivity;
import com.manager.fs.FileSystemManager;

@SuppressLint("NewApi")
public class DownloadPreferenceFragment extends BasePreferenceFragment {
    private CheckBoxPreference browserDownloaderPref;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.pref_download);

        browserDownloaderPref = (CheckBoxPreference) findPreference("browser_downloader_disabled");
        browserDownloaderPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                PackageManager packageManager = getActivity().getPackageManager();
                ComponentName name = new ComponentName(getActivity(), BrowserDownloaderActivity.class);
                // The key reads as "disabled", so a checked box (true) disables the activity and
                // an unchecked one enables it again; DONT_KILL_APP keeps the running process alive
                // while the component state changes.
                if ((Boolean) newValue) {
                    packageManager.setComponentEnabledSetting(name, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                } else {
                    packageManager.setComponentEnabledSetting(name, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

                }
                return true;
            }
        });
        // This preference may be absent from the XML, hence the null check; its value is parsed
        // back to a boolean through its string form.
        CheckBoxPreference fastCopy = (CheckBoxPreference) findPreference("multithread_copy_enabled");
        if (fastCopy != null) {
            fastCopy.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    FileSystemManager.getInstance().setMultithreadCopyEnabled(Boolean.valueOf(newValue.toString()));
                    return true;
                }
            });
        }
    }
}
