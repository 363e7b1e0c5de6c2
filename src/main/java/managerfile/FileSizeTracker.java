/*
 * A single shared tracker that sorts the sizes of scanned files into two running totals: files
 * whose package name resolves to an installed package, and all the rest. It turns the totals into
 * notification titles and works out where the formatted size sits in each title so it can be
 * highlighted. openLogActivity starts the splash activity with a bundle asking it to show the file
 * log. The totals only grow until a reset method is called, and there is no locking around them.
 */
package managerfile;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.biz.cards.cardfactory.CardFactory2;
import com.dalnovan.filemanager.pop.FileExplorerApplication;
import com.dalnovan.filemanager.pop.app.openscreenad.NewSplashActivity;
import com.dalnovan.filemanager.util.Logger;
import com.manager.fs.util.FileSizeFormatter;

public class FileSizeTracker {
    private long appFilesSize = 0;
    private long unknownFilesSize = 0;
    private static volatile FileSizeTracker INSTANCE = null;
    /**
     * Holds the label of the last installed package whose file was counted. The app-files title
     * shows only this one label.
     */
    private String appLabel = "";
    private FileExplorerApplication appContext = FileExplorerApplication.getInstance();
    public static String appFilesLogTag = "loggerLandingSceneNotificationbarAppFiles";
    public static String unknownFilesLogTag = "loggerLandingSceneNotificationbarUnknownFiles";

    private FileSizeTracker(){

    }

    public static FileSizeTracker getInstance(){
        if(INSTANCE == null){
            synchronized (FileSizeTracker.class){
                if(INSTANCE == null){
                    INSTANCE = new FileSizeTracker();
                }
            }
        }
        return INSTANCE;
    }
    public void addFileSize(ScanResult file){
        if(file == null){
            return;
        }
        // Logged for every non-null file, including ones skipped below for zero size.
        Logger.e("filesSizeCount","file name:"+file.getName());
        String pkgName = file.getPackageName();
        // The package lookup runs before the zero-size check, so skipped files are still looked
        // up.
        PackageInfo info = findPackageInfo(pkgName);
        long size = file.getSize();
        // Zero-size files change neither total, nor the label.
        if(size == 0){
            return;
        }
        if(info != null){
            // The size is added before the label lookup, so if the lookup fails the size still
            // counts and the previous label stays.
            appFilesSize += size;
            try {
                PackageManager pm = FileExplorerApplication.getInstance().getPackageManager();
                appLabel = String.valueOf(pm.getApplicationLabel(
                        pm.getApplicationInfo(info.packageName, 0)));
            } catch (Exception e){}
        } else {
            unknownFilesSize += size;
        }
    }
    public void resetAppFilesSize(){
        appFilesSize = 0;
    }
    public void resetUnknownFilesSize(){
        unknownFilesSize = 0;
    }

    public void openLogActivity(String logTag) {
        CardFactory2.getInstance().logEvent("lib_log");
        Intent fileLogIntent = buildLogIntent(logTag);
        FileExplorerApplication.getInstance().startActivity(fileLogIntent);
    }

    private Intent buildLogIntent(String logTag) {
        Bundle b = new Bundle();
        b.putString("action", "show_file_log");
        b.putBoolean("showAd", true);
        b.putString("input", logTag);

        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
        // context, not from an activity.
        Intent intent = new Intent(appContext,
                NewSplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("key_extra_bundle", b);
        return intent;
    }

    private android.content.pm.PackageInfo findPackageInfo(String pkgName){
        android.content.pm.PackageInfo packageInfo = null;
        try{
            // getPackageInfo throws for a package that is not installed. The exception is
            // swallowed, so a null result means the file counts as unknown.
            packageInfo = appContext.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (Exception e){
        }
        return packageInfo;
    }

    /**
     * The long total is widened to float, which is exact only up to 16,777,216. For example,
     * 16,777,217 comes back as 16,777,216.0.
     */
    public float getAppFilesSize() {
        return appFilesSize;
    }

    public float getUnknownFilesSize() {
        return unknownFilesSize;
    }

    public String getAppFilesTitle() {
        return String.format(AppContexts.getString(R.string.logger_landing_page_noti_title_apk_files), appLabel, FileSizeFormatter.formatSize(appFilesSize));
    }

    public String getUnknownFilesTitle() {
        return String.format(AppContexts.getString(R.string.logger_landing_page_noti_title_unknown_files), FileSizeFormatter.formatSize(unknownFilesSize));
    }

    public int[] getAppFilesHighlightRange() {
        int[] highLight = new int[2];
        String title = getAppFilesTitle();
        String highlightText = FileSizeFormatter.formatSize(appFilesSize);
        // indexOf finds the first match, so a label that happens to contain the same text moves
        // the range there. If no match is found, the start is -1 and the end is the length minus
        // 1. For example, if the title is "X uses 12 MB" and the size is "12 MB", the range is [7,
        // 12).
        highLight[0] = title.indexOf(highlightText);
        highLight[1] = highLight[0] + highlightText.length();
        return highLight;
    }

    public int[] getUnknownFilesHighlightRange() {
        int[] highLight = new int[2];
        String title = getUnknownFilesTitle();
        String highlightText = FileSizeFormatter.formatSize(unknownFilesSize);
        // The same search as for app files, applied to the unknown-files title.
        highLight[0] = title.indexOf(highlightText);
        highLight[1] = highLight[0] + highlightText.length();
        return highLight;
    }

    public int getUnknownFilesIcon() {
        return R.drawable.icon_nt_newfiles;
    }

    public int getAppFilesIcon() {
        return R.drawable.icon_nt_appfiles;
    }
}
