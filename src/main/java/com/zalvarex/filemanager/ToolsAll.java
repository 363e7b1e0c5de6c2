package com.zalvarex.filemanager;

import android.content.Context;

/** Looks up resources of the app by name. */
public class ToolsAll {
	/** The id named name, or 0 when the app has none. */
	public static int findViewId(Context context, String name) {
		return context.getResources().getIdentifier(name, "id", context.getPackageName());
	}
}
