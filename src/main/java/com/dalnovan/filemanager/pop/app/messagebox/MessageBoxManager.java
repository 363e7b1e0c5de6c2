package com.dalnovan.filemanager.pop.app.messagebox;

import java.util.HashMap;
import java.util.Map;

import managerfile.ApiConfig;
import managerfile.RecommendLoader;
import managerfile.RemoteRequest;

/** The remote config providers of the message box, by API name, each loaded once on first use. */
public class MessageBoxManager {
    private static MessageBoxManager instance;
    private final Map<String, RemoteRequest> providers = new HashMap<>();

    public static synchronized MessageBoxManager getInstance() {
        if (instance == null) {
            instance = new MessageBoxManager();
        }
        return instance;
    }

    /** The provider of api, or null when the message box has none for it. */
    public synchronized RemoteRequest getProvider(String api) {
        RemoteRequest provider = providers.get(api);
        if (provider == null && ApiConfig.RECOMMEND.equals(api)) {
            provider = new RecommendLoader();
            provider.execute();
            providers.put(api, provider);
        }
        return provider;
    }
}
