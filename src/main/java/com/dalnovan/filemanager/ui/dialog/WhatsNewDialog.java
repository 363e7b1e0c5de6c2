/*
 * Shows a what's-new dialog whose expandable list of theme, feature and fix groups is kept fully
 * expanded. show() registers an UnlockManager listener that refreshes the list when the summer
 * theme card is enabled. The dismiss listener set in initialize removes it, so the listener is
 * held only while the dialog is open. showIfNeeded records the source and current version code
 * before showing, and resizeWindow sets the window height after show.
 */
package com.dalnovan.filemanager.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.AppSettings2;
import com.dalnovan.filemanager.pop.app.unlock.UnlockManager;
import com.dalnovan.filemanager.pop.esclasses.ThemedLayoutInflater;
import com.dalnovan.filemanager.pop.utils.ScreenUtils;
import com.dalnovan.filemanager.pop.view.AppInfo;
import com.dalnovan.filemanager.statistics.StatisticsManager;
import com.dalnovan.filemanager.ui.adapter.WhatsNewAdapter;
import com.dalnovan.filemanager.ui.adapter.WhatsNewGroup;
import com.dalnovan.filemanager.util.CommonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import managerfile.CardData;
import managerfile.PluginRegistry;

public class WhatsNewDialog extends Dialog {

	private Context context;

	private ImageView closeImage;
	private Button doneButton;

	private ExpandableListView listView;
	private WhatsNewAdapter adapter;
	private UnlockManager.UnlockListener themeListener;

	public WhatsNewDialog(Context context) {
		super(context, R.style.common_alert_dialog);
		this.context = context;
		initialize();
	}

	private void initialize() {
		setupViews();
		setCanceledOnTouchOutside(false);
		setCancelable(true);

		// Pairs with registerThemeListener in show(), so the shared UnlockManager does not keep
		// this dialog after it closes.
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				unregisterThemeListener();
			}
		});
	}

	private void registerThemeListener() {
		// The null check stops repeated show() calls from adding the listener twice; unregister
		// clears the field so the next show registers again.
		if (themeListener == null) {
			themeListener = new UnlockManager.UnlockListener() {
				@Override
				public void onLockChanged(String lockId) {
					// Only the "lock_summer_theme" lock with an enabled card redraws the list;
					// other lock changes are ignored.
					if ("lock_summer_theme".equalsIgnoreCase(lockId)) {
						CardData info = PluginRegistry.getInstance().getCardData(lockId);
						if (info != null && info.isEnabled()) {
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}
					}
				}
			};
			UnlockManager.getInstance().addListener(themeListener);
		}
	}

	private void unregisterThemeListener() {
		if (themeListener != null) {
			UnlockManager.getInstance().removeListener(themeListener);
			themeListener = null;
		}
	}

	@SuppressLint("InflateParams")
	private void setupViews() {

		 View dialogView = ThemedLayoutInflater.wrap(context).inflate(R.layout.dialog_update_msg, null);

		super.setContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		closeImage = (ImageView) dialogView.findViewById(R.id.dialog_update_msg_img_close);
		doneButton = (Button) dialogView.findViewById(R.id.dialog_update_msg_btn_done);
		listView = (ExpandableListView) dialogView.findViewById(R.id.dialog_update_msg_listview);

		closeImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		doneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		populateGroups();
	}

	/**
	 * The only checks are a non-null, valid activity context. When they pass, the source and
	 * version are saved first, then the dialog is shown and the show event logged.
	 */
	public void showIfNeeded(Context activityContext, String method) {
		if (activityContext == null) {
			return;
		}

		if (CommonUtils.isActivityValid(activityContext)) {
			AppSettings2.getInstance().setWhatsNewSource(method);
			AppSettings2.getInstance().setWhatsNewVersion(AppInfo.getVersionCode());
			show();
			StatisticsManager.getInstance().logEvent("whatsnew_show", "show");
		}
	}

	@Override
	public void show() {
		registerThemeListener();
		super.show();
		// Runs after super.show() because resizeWindow does nothing unless the dialog is showing.
		resizeWindow();
	}

	public void resizeWindow() {
		if (isShowing()) {
			Window window = getWindow();
			window.getAttributes();
			Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			WindowManager.LayoutParams params = window.getAttributes();
			boolean land = ScreenUtils.isLandscape(context);
			boolean phone = ScreenUtils.isPhone(context);
			// Height is a share of the display height: 0.4 on a landscape phone, 0.6 on a portrait
			// phone and 0.7 otherwise. For example, a portrait phone 1920 pixels tall gets 1152.
			// Width is left unchanged.
			if (phone) {
				if (land) {
					params.height = (int) (display.getHeight() * 0.4);
				} else {
					params.height = (int) (display.getHeight() * 0.6);
				}
			} else {
				params.height = (int) (display.getHeight() * 0.7);
			}
			window.setAttributes(params);
		}
	}

	private void populateGroups() {
		WhatsNewGroup themes = new WhatsNewGroup(R.string.what_is_new_first_group, R.drawable.what_is_new_icon_theme);

		WhatsNewGroup features = new WhatsNewGroup(R.string.what_is_new_second_group,
				R.drawable.what_is_new_feature);

		WhatsNewGroup fixes = new WhatsNewGroup(R.string.what_is_new_third_group, R.drawable.what_is_new_bug_fix);


		List<WhatsNewGroup> groups = new ArrayList<WhatsNewGroup>();
		List<List<String>> children = new ArrayList<List<String>>();

		// Each child list comes from a single string resource split into lines.
		List<String> featuresItems = getChildTexts(R.string.what_is_new_second_group_child);

		List<String> fixesItems = getChildTexts(R.string.what_is_new_third_group_child);
		groups.add(themes);
		groups.add(features);
		groups.add(fixes);
		children.add(featuresItems);
		children.add(fixesItems);
		adapter = new WhatsNewAdapter(context, true, groups, children);
		listView.setAdapter(adapter);
		// All groups start expanded, and the listener below returns true to consume group clicks,
		// so groups cannot be collapsed.
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			listView.expandGroup(i);
		}
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return true;
			}
		});

	}

	private List<String> getChildTexts(final int textResId) {
		// Splits on newline, so "A\nB" gives [A, B]; Arrays.asList returns a fixed-size list
		// backed by the array.
		List<String> text = Arrays.asList(context.getString(textResId).split("\n"));
		return text;
	}

}
