// Stand-in for the AdCenter ad SDK's ad event listener (the SDK is not rebuilt).
package com.adcenter.core;

public interface AdsListener {
    void onDismissed(String name);

    void onError(String name, String message);

    void onLoaded(String name);

    void onStartLoad(String name);

    void onAdOpened(String name);
}
