package com.dalnovan.filemanager.ui.preference.fragments;

import android.preference.PreferenceFragment;

/**
 * Base of the settings sections shown by PopPreferenceActivity.
 */
public abstract class BasePreferenceFragment extends PreferenceFragment {
}
