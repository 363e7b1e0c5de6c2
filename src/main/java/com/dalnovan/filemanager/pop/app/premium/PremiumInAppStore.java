package com.dalnovan.filemanager.pop.app.premium;

import com.ex.file.explorer.file.manager.fileexplorer.R;

import managerfile.ApiConfig;
import managerfile.JsonModel;
import managerfile.RemoteRequest;
import managerfile.ResultHolder;

/** The one-time products from ApiConfig.PREMIUM_INAPP; res/raw/premium_inapp.json until a reply. */
public class PremiumInAppStore extends RemoteRequest {
    private static PremiumInAppStore instance;

    private PremiumInAppStore() {
        super(ApiConfig.PREMIUM_INAPP, true);
    }

    public static synchronized PremiumInAppStore getInstance() {
        if (instance == null) {
            instance = new PremiumInAppStore();
            instance.execute();
        }
        return instance;
    }

    public JsonModel getCachedData() {
        JsonModel data = getConfig();
        if (data == null) {
            data = setConfig(parseResponse(getDefaultConfig(), 0, true));
        }
        return data;
    }

    @Override
    protected JsonModel parseResponse(String response, int cmsId, boolean fromCache) {
        ResultHolder<InAppPremium> holder = new ResultHolder<>(new InAppPremium());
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
        return PremiumStore.readRaw(R.raw.premium_inapp);
    }
}
