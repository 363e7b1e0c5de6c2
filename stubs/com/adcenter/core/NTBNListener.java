// Stand-in for the AdCenter ad SDK's banner/native listener (the SDK is not rebuilt).
package com.adcenter.core;

public interface NTBNListener {
    void onFinish(boolean isAdsReal, String name);
}
