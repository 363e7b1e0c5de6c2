/*
 * Shows a property dialog for a package file, with Install, market-download and Cancel buttons.
 * Building the dialog builds the content view first. That view reads the archive's package info,
 * fills the name, version, size and package rows, and stores packageName and versionName in the
 * outer fields. The button listeners read those fields when clicked, both to act and to report
 * events. The content view also shows the installed version when the package is already present.
 * For non-premium users it may add one recommendation view picked at random.
 */
package com.dalnovan.filemanager.ui.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.app.messagebox.MessageBoxManager;
import com.dalnovan.filemanager.pop.utils.AppUtils;
import com.dalnovan.filemanager.pop.utils.ScreenUtils;
import com.dalnovan.filemanager.pop.view.FileExplorerActivity;
import com.dalnovan.filemanager.pop.view.utils.ActivityOpenUtils;
import com.dalnovan.filemanager.statistics.StatisticsManager;
import com.dalnovan.filemanager.ui.view.ToastUtils;
import com.dalnovan.filemanager.view.BaseView;
import com.manager.fs.FileEntry2;
import com.manager.fs.util.FileSizeFormatter;

import java.util.List;

import managerfile.ApiConfig;
import managerfile.ApkFileEntry;
import managerfile.FileIconLoader;
import managerfile.PurchaseManager;
import managerfile.RecommendBannerView;
import managerfile.RecommendCardView;
import managerfile.RecommendImageView;
import managerfile.RecommendItem;
import managerfile.RecommendListView;
import managerfile.RecommendLoader;

public class AppPropertyDialog {

	private Activity activity;
	private PropertyContentView content;
	private FileEntry2 fileItem;
	/**
	 * Set by the content view from the archive info; stays null when that info cannot be read, in
	 * which case the market button only shows a failure toast.
	 */
	private String packageName;
	private String versionName;
	private BaseDialog.AlertDialogBuilder dialogBuilder;

	public AppPropertyDialog(Activity activity, FileEntry2 appItem) {
		this.activity = activity;
		this.fileItem = appItem;
		// Created before the builder because its root view becomes the dialog's view, and its
		// constructor fills packageName and versionName.
		content = new PropertyContentView(this.activity);
		View appDialog = content.getRootView();
		dialogBuilder = new BaseDialog.AlertDialogBuilder(
				appDialog.getContext())
				.setTitle(R.string.property_title);
		dialogBuilder.setView(appDialog);

		dialogBuilder.setPositiveButton(R.string.button_install,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// An ApkFileEntry is passed along to the install call; any other entry is
						// installed by path alone.
						if (appItem instanceof ApkFileEntry) {
							ActivityOpenUtils.installApp(activity,
									appItem.getPath(), (ApkFileEntry) appItem);
						} else {
							ActivityOpenUtils.installFile(activity,
									appItem.getPath());
						}
						// The event carries packageName and versionName, which are null when the
						// archive info could not be read.
						ActivityOpenUtils.reportEvent(".apk", packageName,
								"install", true, -2, versionName);
					}
				});
		dialogBuilder.setNeutralButton(R.string.recommend_button_market_download,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (packageName != null) {
							try {
								// If no activity can handle the market request, the catch below
								// shows a toast, and the event report after this call is skipped.
								AppUtils.openMarket(
										activity, packageName, "pname");
								ActivityOpenUtils
										.reportEvent(".apk", packageName,
												"gomarket", true, -2,
												versionName);
							} catch (ActivityNotFoundException e) {
								e.printStackTrace();
								ToastUtils.showToast(activity,
										R.string.operation_failed, Toast.LENGTH_SHORT);
							}
						} else {
							ToastUtils.showToast(activity,
									R.string.operation_failed, Toast.LENGTH_SHORT);
						}
					}
				});
		dialogBuilder.setNegativeButton(R.string.confirm_cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
	}

	public void show() {
		dialogBuilder.show();
	}

	public void dismiss() {
		dialogBuilder.dismiss();
	}

	public AppPropertyDialog setOnDismissListener(
			DialogInterface.OnDismissListener listener) {
		dialogBuilder.setOnDismissListener(listener);
		return this;
	}

	/**
	 * Inner, not static, class: its constructor writes the outer packageName and versionName
	 * fields and its click handler uses the outer dialogBuilder.
	 */
	class PropertyContentView extends BaseView {

		public PropertyContentView(Activity context) {
			super(context);
			ImageView iconView = (ImageView) findView(R.id.property_type_icon);
			TextView nameView = (TextView) findView(R.id.property_file_name);
			TextView versionView = (TextView) findView(R.id.property_version_text);
			TextView sizeView = (TextView) findView(R.id.property_size_text);
			TextView pnameView = (TextView) findView(R.id.property_pname_text);

			final FrameLayout contentLayout = (FrameLayout)findView(R.id.app_detail_frm_content);

			FileIconLoader.load(fileItem.getPath(),
					iconView, fileItem);
			nameView.setText(fileItem.getName());
			PackageManager packageManager = context.getPackageManager();
			PackageInfo pkgInfo = AppUtils.getArchiveInfo(packageManager,
					fileItem.getPath());
			// When the archive cannot be parsed, the version, size and package rows keep their
			// layout defaults.
			if (pkgInfo != null) {
				packageName = pkgInfo.packageName;
				versionName = pkgInfo.versionName;
				versionView.setText(pkgInfo.versionName + "("
						+ pkgInfo.versionCode + ")");
				sizeView.setText(FileSizeFormatter.formatSize(fileItem
						.getSize()));
				pnameView.setText(packageName);
			}
			// The installed-version lookup and the recommendation section share this one try, so
			// an exception in the lookup also skips the recommendation.
			try {
				// Shows the installed version when the package is already present
				PackageInfo installInfo = packageManager.getPackageInfo(packageName,
						PackageManager.GET_UNINSTALLED_PACKAGES);
				if (installInfo != null) {
					findView(R.id.app_name_view).setVisibility(View.VISIBLE);
                    ((TextView)findView(R.id.app_name_label)).setText(getString2(R.string.sort_by_name) + ":");
                    ((TextView)findView(R.id.app_name_text)).setText(AppUtils.getAppLabel(packageManager, installInfo.applicationInfo));
					findView(R.id.row_new_version).setVisibility(View.VISIBLE);
                    ((TextView)findView(R.id.property_new_version)).setText(getString2(R.string.app_installed) + ":");
                    ((TextView)findView(R.id.property_new_version_text)).setText(installInfo.versionName + " (" + installInfo.versionCode + ")");
				}

                RecommendLoader loader = null;
                // Premium users get no loader, so no recommendation view is added for them.
                if (!PurchaseManager.getInstance().isPremium()) {
                    loader = (RecommendLoader) MessageBoxManager.getInstance().getProvider(ApiConfig.RECOMMEND);
                }

				if (loader != null) {
					List<RecommendItem> items = loader.getRecommends(packageName);
					if (items != null && items.size() > 0) {
						double random = Math.random();
						// Rounding random * (size - 1) maps onto every index. For 3 items, random
						// * 2 lies in [0, 2). Values below 0.5 give 0, values from 0.5 to 1.5 give
						// 1, and values from 1.5 give 2. So the first and last items come up half
						// as often as a middle one, and a single item is always index 0.
						int randIndex = (int) Math.round(random * (items.size() - 1));
						RecommendItem item = items.get(randIndex);
						// caseType picks the view class; any other value adds nothing and leaves
						// contentLayout hidden.
						if ("s01".equals(item.caseType)) {
							RecommendBannerView banner = new RecommendBannerView(context);
							banner.setData(item);
							contentLayout.addView(banner, new FrameLayout.LayoutParams(
									ViewGroup.LayoutParams.MATCH_PARENT,
									ViewGroup.LayoutParams.WRAP_CONTENT));
							contentLayout.setVisibility(View.VISIBLE);
						} else if ("s02".equals(item.caseType)) {
							RecommendImageView imageView = new RecommendImageView(context);
							imageView.setData(item);
							// Width is the screen width less twice dp_20 and twice dp_10. Height
							// keeps a fixed ratio, e.g. w = 1000 gives round(530.357) = 530.
							int w = ScreenUtils.getScreenWidth(getContext()) -
									2 * ScreenUtils.getDimensionPixelSize(getContext(), R.dimen.dp_20) -
									2 * ScreenUtils.getDimensionPixelSize(getContext(), R.dimen.dp_10);
							int h = Math.round(w * 0.5303571f);
							contentLayout.addView(imageView, new FrameLayout.LayoutParams(w, h));
							contentLayout.setVisibility(View.VISIBLE);
						} else if ("s03".equals(item.caseType)) {
							RecommendCardView cardView = new RecommendCardView(context);
							cardView.setData(item);
							contentLayout.addView(cardView, new FrameLayout.LayoutParams(
									ViewGroup.LayoutParams.MATCH_PARENT,
									ViewGroup.LayoutParams.WRAP_CONTENT));
							contentLayout.setVisibility(View.VISIBLE);
						} else if ("s04".equals(item.caseType)) {
							RecommendListView listView = new RecommendListView(context);
							listView.setData(item);
							contentLayout.addView(listView, new FrameLayout.LayoutParams(
									ViewGroup.LayoutParams.MATCH_PARENT,
									ViewGroup.LayoutParams.WRAP_CONTENT));
							contentLayout.setVisibility(View.VISIBLE);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			String appPath = fileItem.getPath();
			// The file-check button appears only for paths ending in ".apk", a case-sensitive
			// match.
			if (!TextUtils.isEmpty(appPath) && appPath.endsWith(".apk")) {
				final Button permissionBtn = (Button) findView(R.id.permissions);
				permissionBtn.setVisibility(View.VISIBLE);
				permissionBtn.setText(R.string.apk_dialog_check_file);
				final String path = appPath;
				permissionBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						FileExplorerActivity activity = FileExplorerActivity
								.getCurrentActivity();
						// The dialog is dismissed either way; without a current
						// FileExplorerActivity nothing is opened.
						if (activity == null) {
							dialogBuilder.dialog.dismiss();
							return;
						}
						dialogBuilder.dialog.dismiss();
						activity.openPath("archive://" + path);
						StatisticsManager.getInstance().recordEvent(
								"key_apk_view");
					}
				});
			}
		}

		@Override
		protected int layoutId() {
			return R.layout.app_detail;
		}
	}
}
