/*
 * Singleton remote request that fetches the new-file alert config and pushes its values into
 * NewFileNotifyManager. parseResponse first clears the stored success flag and parses into a fresh
 * holder. The flag is set again only when the nested guard config is present and restricted mode
 * does not block the app. In blocked restricted mode both channels are switched off and the config
 * values are not applied. The parsed config is kept for getConfig until reset.
 */
package managerfile;

import android.text.TextUtils;

import com.dalnovan.filemanager.pop.AppSettings;
import com.dalnovan.filemanager.pop.AppSettings2;
import com.dalnovan.filemanager.pop.FileExplorerApplication;
import com.dalnovan.filemanager.util.BackgroundExecutor;
import com.dalnovan.filemanager.util.Logger;

public class NewFileNotifyLoader extends RemoteRequest {

    private FileNotifyConfig config;
    private static volatile NewFileNotifyLoader instance;

    /**
     * Double-checked locking on the volatile field, so concurrent first calls still build only one
     * loader.
     */
    public static NewFileNotifyLoader getInstance() {
        if (instance == null) {
            synchronized (NewFileNotifyLoader.class) {
                if (instance == null) {
                    instance = new NewFileNotifyLoader();
                }
            }
        }
        return instance;
    }

    private NewFileNotifyLoader() {
        super(ApiConfig.NEW_FILE_NOTIFY, true);
    }

    @Override
    protected synchronized JsonModel parseResponse(String result, int cmsId, boolean refresh) {

        // The flag is cleared first, so each early return below leaves it false.
        saveCmsSuccess(false);

        if (TextUtils.isEmpty(result)) {
            return null;
        }
        ResultHolder<FileNotifyConfig> holder = new ResultHolder<FileNotifyConfig>(new FileNotifyConfig());
        try {
            // On a parse failure, the holder is reset after handleError. The null check below then
            // decides whether parsing continues.
            holder.parse(result);
        } catch (Exception e) {
            handleError(e);
            holder.reset();
        }

        config = holder.value;
        if (config == null) {
            return null;
        }

        Logger.e("NewFileNotify", holder.toString());

        // In blocked restricted mode, the floating switch changes without telling
        // FloatingWindowManager, and the guard values are skipped.
        if (FileExplorerApplication.getInstance().restrictedMode && !AppSettings.getInstance().isRestrictedModeAllowed()) {
            NewFileNotifyManager.getInstance().applyFloatingEnabled(false, false);
            NewFileNotifyManager.getInstance().setNotifyBarEnabled(false);
        } else {
            NewFileNotifyManager.getInstance().setEnabled(holder.enabled);
            FileGuardConfig guardConfig = config.config;
            if (guardConfig != null) {
                saveCmsSuccess(true);
                NewFileNotifyManager.getInstance().setGuideEnabled(guardConfig.modifyGroupEnable);
                NewFileNotifyManager.getInstance().setGuideDismissed(guardConfig.modifyUngroupEnable);
                NewFileNotifyManager.getInstance().setFirstPercent(guardConfig.spacePercentFirst);
                NewFileNotifyManager.getInstance().setSecondPercent(guardConfig.spacePercentSecond);
                NewFileNotifyManager.getInstance().setStyle(guardConfig.style);
                // Once the user has changed the setting, the config's guard time is ignored. A
                // timeout of 0 lets a floating window show at any time after the stored open time.
                if (AppSettings2.getInstance().isNewFileNotifyUserSet()) {
                    NewFileNotifyManager.getInstance().setTimeoutHours(0);
                } else {
                    NewFileNotifyManager.getInstance().setTimeoutHours(guardConfig.userGuardTime);
                }

            }
        }
        return config;
    }

    @Override
    protected JsonModel getConfig() {
        return config;
    }

    @Override
    public void reset() {
        super.reset();
        config = null;
    }

    @Override
    protected String refresh() {

        saveCmsSuccess(false);

        return null;
    }

    /**
     * The write is handed to BackgroundExecutor rather than done inside parseResponse or refresh.
     */
    private void saveCmsSuccess(final boolean success) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                AppSettings2.getInstance().putBoolean("key_new_file_notify_cms_get_success", success);
            }
        });
    }
}
