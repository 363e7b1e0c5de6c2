/*
 * Shows a dialog listing gesture actions in an expandable list and lets the user add folders to
 * the saved list of window paths. The adapter is given a Handler: message 1 with arg2 equal to 0
 * refreshes the list view, and message 2 carries a path to add. Tapping the first group opens a
 * directory-only file chooser rooted at primary storage; confirming it adds the chosen folder and
 * closes both dialogs. addWindowPath is where paths are normalised, checked for duplicates, capped
 * and written back to AppSettings.
 */
package com.dalnovan.filemanager.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.AppConfig2;
import com.dalnovan.filemanager.pop.AppSettings;
import com.dalnovan.filemanager.pop.StorageRoots;
import com.dalnovan.filemanager.pop.esclasses.ThemedLayoutInflater;
import com.dalnovan.filemanager.ui.adapter.GestureAdapter;
import com.dalnovan.filemanager.ui.view.NaviListView;
import com.dalnovan.filemanager.ui.view.ToastUtils;
import com.dalnovan.filemanager.util.PathUtils;
import com.dalnovan.filemanager.widget.FileChooserDialog;
import com.manager.fs.FileEntry2;
import com.manager.fs.FileFilter;

import java.util.List;
import java.util.Map;

public class GestureActionDialog2 {
	private Context context;
	private BaseDialog dialog;
	GestureAdapter adapter;

	public GestureActionDialog2(final Context context, Map<String, String> actionNameList, Map<String, Integer> actionIconList) {
		this.context = context;
		initViews(actionNameList, actionIconList);
	}

	private void initViews(Map<String, String> actionNameList, Map<String, Integer> actionIconList) {
		View v = ThemedLayoutInflater.wrap(context).inflate(R.layout.dialog_gesture_action, null);
		final NaviListView lv = (NaviListView) v.findViewById(R.id.listview);
		// Created without a Looper, so it is bound to the thread that builds the dialog; the
		// adapter sends its messages here.
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				int what = msg.what;
				int arg1 = msg.arg1;

				// For message 1, only arg2 equal to 0 causes a refresh; other arg2 values do
				// nothing.
				if (what == 1) {
					int arg2 = msg.arg2;
					if (arg2 == 0) {
						lv.refresh();
					}
				} else if (what == 2) {
					String path = (String) msg.obj;
					// The adapter is refreshed only when the path was actually stored, so a
					// duplicate or over-limit path leaves the list unchanged.
					if (addWindowPath(path)) {
						adapter.refresh();
					}
				}
			};
		};
		adapter = new GestureAdapter(context, handler, actionNameList, actionIconList);
		lv.setAdapter(adapter);
		lv.setItemsCanFocus(true);
		lv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long l) {
				// Group 0 opens the folder chooser. Returning false for every group keeps the
				// list's default expand and collapse behaviour.
				if(groupPosition == 0) {
					final boolean showHidden = AppSettings.getInstance().isShowHiddenFiles();
					FileFilter filter = new FileFilter() {
						@Override
						public boolean accept(FileEntry2 f) {
							// Accepts directories only and hides dot-named ones unless hidden
							// files are shown. showHidden is read once, when the chooser opens.
							return (!f.getName().startsWith(".") || showHidden) && f.getFileType().isDirectory();
						}
					};

					// The value is -1 by default and -2 when AppConfig2.rootEnabled; it is passed
					// both to the chooser constructor and to setMode.
					int browseType = -1;
					if(AppConfig2.rootEnabled)
						browseType = -2;

					final FileChooserDialog chooser = new FileChooserDialog((Activity)GestureActionDialog2.this.context, StorageRoots.getPrimaryStoragePath(), filter, browseType);
					chooser.setMultiSelect(false);
					chooser.setDirectoryOnly(true);
					chooser.setNegativeButton(GestureActionDialog2.this.context.getString(R.string.confirm_cancel), (DialogInterface.OnClickListener) null);
					chooser.setMode(browseType);
					chooser.setTitle(GestureActionDialog2.this.context.getString(R.string.dialog_extract_choice_choose));
					chooser.setPositiveButton(GestureActionDialog2.this.context.getString(R.string.confirm_ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String savePath = chooser.getCurrentDirectory().getPath();
							// When the path is rejected, both dialogs stay open after the toast,
							// so the user can pick another folder.
							if(addWindowPath(savePath)) {
								dialog.dismiss();
								GestureActionDialog2.this.dismiss();
							}
						}
					});
					chooser.show();
				}
				
				return false;
			}
		});
		dialog = new BaseDialog.AlertDialogBuilder(context).setView(v)
				.setTitle(R.string.default_window_title).create();
	}

	public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
		dialog.setOnDismissListener(listener);
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}

	/**
	 * Returns true only when the path is appended and saved. Example: "/sdcard/Music" becomes
	 * "/sdcard/Music/" before the checks, so it matches an entry already stored with the slash.
	 * Virtual paths and paths ending in "/" or "#" are kept as given.
	 */
	public boolean addWindowPath(String path) {
		if(path == null)
			return false;
		
		if(!PathUtils.isVirtualPath(path) && !path.endsWith("/") && !path.endsWith("#")) {
			path += "/";
		}

		List<String> paths = AppSettings.getInstance().getWindowPaths();
		// A list that already holds 12 paths rejects the addition with a toast, so the list never
		// grows past 12.
		if(paths.size() >= 12) {
			ToastUtils.showToast(this.context, R.string.toast_invalid_window_count, Toast.LENGTH_LONG);
			return false;
		}

		if(paths.contains(path)) {
			ToastUtils.showToast(this.context, R.string.msg_window_exists, Toast.LENGTH_LONG);
			return false;
		}

		// The list returned by getWindowPaths is changed and then passed back through
		// setWindowPaths, so AppSettings receives the updated list.
		paths.add(path);
		AppSettings.getInstance().setWindowPaths(paths);
		return true;
	}
}
