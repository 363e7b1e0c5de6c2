package com.dalnovan.filemanager.ui.adapter;

/**
 * A heading of the what's new dialog: its title and icon.
 */
public class WhatsNewGroup {
	public final int titleRes;
	public final int iconRes;

	public WhatsNewGroup(int titleRes, int iconRes) {
		this.titleRes = titleRes;
		this.iconRes = iconRes;
	}
}
