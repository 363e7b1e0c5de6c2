package com.dalnovan.filemanager.ui.preference;

import com.dalnovan.filemanager.pop.app.PopPreferenceActivity;

/**
 * Settings on large screens: the same sections; PreferenceActivity shows headers and section
 * side by side there. Its "category" extras are the "preference_..._category" keys.
 */
public class TabletSettingsActivity extends PopPreferenceActivity {
}
