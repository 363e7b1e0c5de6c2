// Stand-in for the AdCenter ad SDK's init listener (the SDK is not rebuilt).
package com.adcenter.core;

public interface RequestListener {
    void onFinish(int status, String message);

    void onScreenCreated(Object screen);

    void onUpdate(boolean updated);

    void onScreenStart(Object screen);
}
