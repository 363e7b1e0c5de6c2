package com.dalnovan.filemanager.pop.app;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.ui.preference.fragments.BasePreferenceFragment;
import com.dalnovan.filemanager.ui.preference.fragments.DownloadPreferenceFragment;
import com.dalnovan.filemanager.ui.preference.fragments.FileNotifyPreferenceFragment;
import com.dalnovan.filemanager.ui.preference.fragments.NotificationPreferenceFragment;

import java.util.List;

/**
 * The settings screen: a list of sections (new-file floating window, notifications, downloads).
 * The "category" extra opens one section directly.
 */
public class PopPreferenceActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Class<?> section = getSection(getIntent().getStringExtra("category"));
        if (section != null && !getIntent().hasExtra(EXTRA_SHOW_FRAGMENT)) {
            getIntent().putExtra(EXTRA_SHOW_FRAGMENT, section.getName());
            getIntent().putExtra(EXTRA_NO_HEADERS, true);
        }
        super.onCreate(savedInstanceState);
    }

    static Class<?> getSection(String category) {
        if ("preference_new_file_settings_category".equals(category)) {
            return FileNotifyPreferenceFragment.class;
        } else if ("notification_preference".equals(category) || "preference_notification_settings_category".equals(category)) {
            return NotificationPreferenceFragment.class;
        } else if ("download_preference".equals(category)) {
            return DownloadPreferenceFragment.class;
        }
        return null;
    }

    @Override
    public void onBuildHeaders(List<Header> target) {
        addHeader(target, getString(R.string.preference_new_file_notify_title), FileNotifyPreferenceFragment.class);
        addHeader(target, getString(R.string.preference_new_file_notificationbar_title), NotificationPreferenceFragment.class);
        addHeader(target, getString(R.string.preference_download_title), DownloadPreferenceFragment.class);
    }

    private void addHeader(List<Header> target, String title, Class<?> fragment) {
        Header header = new Header();
        header.title = title;
        header.fragment = fragment.getName();
        target.add(header);
    }

    @Override
    protected boolean isValidFragment(String fragmentName) {
        try {
            return BasePreferenceFragment.class.isAssignableFrom(Class.forName(fragmentName));
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
