package com.dalnovan.filemanager.pop.app.premium;

import com.dalnovan.filemanager.pop.FileExplorerApplication;
import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.manager.fs.util.IoUtils;

import java.io.InputStream;

import managerfile.ApiConfig;
import managerfile.JsonModel;
import managerfile.PremiumPlan;
import managerfile.RemoteRequest;
import managerfile.ResultHolder;

/**
 * The premium plan from the remote config ApiConfig.PREMIUM_PLAN. Until a reply has been read,
 * the plan shipped with the app (res/raw/premium_plan.json) is used.
 */
public class PremiumStore extends RemoteRequest {
    private static PremiumStore instance;

    private PremiumStore() {
        super(ApiConfig.PREMIUM_PLAN, true);
    }

    public static synchronized PremiumStore getInstance() {
        if (instance == null) {
            instance = new PremiumStore();
            instance.execute();
        }
        return instance;
    }

    public PremiumPlan getCurrentPlan() {
        JsonModel plan = getConfig();
        if (plan == null) {
            plan = setConfig(parseResponse(getDefaultConfig(), 0, true));
        }
        return (PremiumPlan) plan;
    }

    @Override
    protected JsonModel parseResponse(String response, int cmsId, boolean fromCache) {
        ResultHolder<PremiumBanner> holder = new ResultHolder<>(new PremiumBanner());
        try {
            holder.parse(response);
        } catch (Exception e) {
            handleError(e);
            return null;
        }
        return holder.value;
    }

    @Override
    protected String getDefaultConfig() {
        return readRaw(R.raw.premium_plan);
    }

    static String readRaw(int id) {
        try (InputStream in = FileExplorerApplication.getInstance().getResources().openRawResource(id)) {
            return IoUtils.readStream(in, "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }
}
