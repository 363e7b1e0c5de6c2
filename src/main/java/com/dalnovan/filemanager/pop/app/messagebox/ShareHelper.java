/*
 * Finds installed apps that accept a plain-text ACTION_SEND, keeps only those listed in
 * RecommendApps, and shows them in a dialog with two or three buttons. Each button sends an
 * explicit intent to the chosen activity, so no system chooser appears. Button labels and icons
 * come from RecommendApps resources through the application context, not from PackageManager. When
 * no text is given, the message is built from string resources plus getShareUrl.
 */
package com.dalnovan.filemanager.pop.app.messagebox;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.FileExplorerApplication;
import com.dalnovan.filemanager.ui.dialog.BaseDialog;
import com.dalnovan.filemanager.pop.app.FileContentProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareHelper {

    /**
     * Results follow the order of the RecommendApps list, not the query order. The break keeps at
     * most one activity per recommended package: the first one PackageManager returned. Example:
     * with the list A, B and a query returning B1, A1, A2, the result is A1, B1. Passing an empty
     * string only fills in the default text; the action and type alone decide which activities
     * match.
     */
    public static List<ResolveInfo> getShareTargets(Context context) {
        List<ResolveInfo> shareActivities = queryShareActivities(context, "");
        List<ResolveInfo> resolveInfos = new ArrayList<ResolveInfo>();
        // A null or empty query gives a new empty list, never null.
        if (shareActivities == null || shareActivities.isEmpty()) {
            return resolveInfos;
        }
        for (RecommendApps.App recommendApp : RecommendApps.apps) {
            for (ResolveInfo resolveInfo : shareActivities) {
                // Entries without activityInfo are skipped, because the package name is read from
                // it.
                if (resolveInfo != null && resolveInfo.activityInfo != null) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    if (recommendApp.packageName.equals(packageName)) {
                        resolveInfos.add(resolveInfo);
                        break;
                    }
                }
            }
        }
        return resolveInfos;
    }

    private static List<ResolveInfo> queryShareActivities(Context context, String content) {
        Intent intent = buildShareIntent(context, content);

        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);
        return resolveInfos;
    }

    /**
     * Null or empty content is replaced by about_share_content, formatted with the app name and
     * getShareUrl, so the shared text is never blank.
     */
    private static Intent buildShareIntent(Context context, String content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        if (TextUtils.isEmpty(content)) {
            content = context.getString(R.string.about_share_content,
                    context.getString(R.string.app_name), getShareUrl());
        }
        intent.putExtra(Intent.EXTRA_TEXT, content);
        return intent;
    }

    /**
     * Returns without sending when the package or class name is empty. resolveInfo and its
     * activityInfo must be non-null, or a NullPointerException is thrown.
     */
    public static void shareTextTo(Context context, String content, ResolveInfo resolveInfo) {
        Intent intent = buildShareIntent(context, content);

        String packageName = resolveInfo.activityInfo.packageName;
        String className = resolveInfo.activityInfo.name;
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(className)) {
            return;
        }

        // A copy of the intent gets the explicit component, so Android launches that activity
        // directly.
        Intent newIntent = new Intent(intent);
        ComponentName componentName = new ComponentName(packageName, className);
        newIntent.setComponent(componentName);

        // Any exception from startActivity, such as ActivityNotFoundException, is caught, and the
        // call returns normally.
        try {
            context.startActivity(newIntent);
        } catch (Exception e) {
        }
    }

    /**
     * Only lists of exactly two or three entries bind buttons. Any other size still shows the
     * inflated layout, with no labels or listeners. dialogEntries must be non-null.
     */
    public static void showShareDialog(final Context context, final String shareText,
            final Uri imageUri, List<ResolveInfo> dialogEntries) {
        final BaseDialog dialog = new BaseDialog(context);
        dialog.setTitle(R.string.net_speed_map_share_text);
        View view = LayoutInflater.from(context).inflate(
                R.layout.message_box_social_network_share_dialog, null);
        TextView leftTextView = (TextView) view.findViewById(R.id.left_name);
        View middleLayout = view.findViewById(R.id.middle_layout);
        TextView middleTextView = (TextView) view.findViewById(R.id.middle_name);
        TextView rightTextView = (TextView) view.findViewById(R.id.right_name);

        // With two entries the middle slot is hidden, and the second entry goes to the right
        // button.
        if (dialogEntries.size() == 2) {
            middleLayout.setVisibility(View.GONE);
            final ResolveInfo first = dialogEntries.get(0);
            // getAppIcon returns null for packages outside RecommendApps, which leaves the button
            // with no top drawable.
            leftTextView.setCompoundDrawablesWithIntrinsicBounds(null,
                    getAppIcon(first.activityInfo.packageName), null, null);
            leftTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only this first button shares the image when imageUri is set; the middle and
                    // right buttons always call shareTextTo with shareText alone.
                    if (imageUri != null) {
                        shareImageTo(context, shareText, imageUri, first);
                    } else {
                        shareTextTo(context, shareText, first);
                    }
                    // Each click shares and then dismisses, so one dialog leads to at most one
                    // share.
                    dialog.dismiss();
                }
            });
            leftTextView.setText(getAppName(first.activityInfo.packageName));
            final ResolveInfo second = dialogEntries.get(1);
            rightTextView.setCompoundDrawablesWithIntrinsicBounds(null,
                    getAppIcon(second.activityInfo.packageName), null, null);
            rightTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareTextTo(context, shareText, second);
                    dialog.dismiss();
                }
            });
            rightTextView.setText(getAppName(second.activityInfo.packageName));
        } else if (dialogEntries.size() == 3) {
            final ResolveInfo first = dialogEntries.get(0);
            leftTextView.setCompoundDrawablesWithIntrinsicBounds(null,
                    getAppIcon(first.activityInfo.packageName), null, null);
            leftTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (imageUri != null) {
                        shareImageTo(context, shareText, imageUri, first);
                    } else {
                        shareTextTo(context, shareText, first);
                    }
                    dialog.dismiss();
                }
            });
            leftTextView.setText(getAppName(first.activityInfo.packageName));

            final ResolveInfo second = dialogEntries.get(1);
            middleTextView.setCompoundDrawablesWithIntrinsicBounds(null,
                    getAppIcon(second.activityInfo.packageName), null, null);
            middleTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareTextTo(context, shareText, second);
                    dialog.dismiss();
                }
            });
            middleTextView.setText(getAppName(second.activityInfo.packageName));

            final ResolveInfo third = dialogEntries.get(2);
            rightTextView.setCompoundDrawablesWithIntrinsicBounds(null,
                    getAppIcon(third.activityInfo.packageName), null, null);
            rightTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareTextTo(context, shareText, third);
                    dialog.dismiss();
                }
            });
            rightTextView.setText(getAppName(third.activityInfo.packageName));
        }
        dialog.setContentView(view);
        dialog.show();

    }

    /**
     * Finds the matching RecommendApps entry and loads its label through the application context,
     * so it works without a caller context. An unknown package returns an empty string.
     */
    public static String getAppName(String packageName) {
        for (RecommendApps.App recommendApp : RecommendApps.apps) {
            if (recommendApp.packageName.equals(packageName)) {
                return FileExplorerApplication.getInstance().getApplicationContext().getResources()
                        .getString(recommendApp.nameRes);
            }
        }
        return "";
    }

    /**
     * Uses the same lookup as getAppName but loads the icon drawable; an unknown package returns
     * null.
     */
    public static Drawable getAppIcon(String packageName) {
        for (RecommendApps.App recommendApp : RecommendApps.apps) {
            if (recommendApp.packageName.equals(packageName)) {
                Context context = FileExplorerApplication.getInstance().getApplicationContext();
                return context.getResources().getDrawable(recommendApp.iconRes);
            }
        }

        return null;
    }

    public static void shareImageTo(Context context, String content, Uri imageUri,
            ResolveInfo resolveInfo) {

        // 构建一个Share到点的Intent
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");

        // 将分享文本和分享内容设置进Intent
        if (TextUtils.isEmpty(content)) {
            content = context.getString(R.string.about_share_content,
                    context.getString(R.string.app_name), getShareUrl());
        }

        if ("file".equals(imageUri.getScheme())) { // file:// 地址换成可授权读取的 Uri
            imageUri = FileContentProvider.getUriForPathCompat(new File(imageUri.getPath()).getPath());
            // The read grant lets the receiving app open the provider Uri. Other schemes, such as
            // content, pass through unchanged and get no grant flag.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        shareIntent.putExtra(Intent.EXTRA_TEXT, content);
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);

        String packageName = resolveInfo.activityInfo.packageName;
        String className = resolveInfo.activityInfo.name;
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(className)) {
            return;
        }

        Intent newIntent = new Intent(shareIntent);
        ComponentName componentName = new ComponentName(packageName, className);
        newIntent.setComponent(componentName);
        context.startActivity(newIntent);
    }

    /**
     * Supplies the link that buildShareIntent and shareImageTo put into the default share text.
     */
    public static String getShareUrl() {
        return "http://share.example/share_feature_gp";
    }

}
