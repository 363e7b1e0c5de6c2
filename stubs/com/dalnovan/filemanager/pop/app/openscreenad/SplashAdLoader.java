// Stands in for the splash ad loader of the ad service, which is not part of this build: only the
// description of a loaded ad that the splash screen reads.
package com.dalnovan.filemanager.pop.app.openscreenad;

public class SplashAdLoader {
    public static class SplashAdInfo {
        public String imageUrl;
        public String clickUrl;
        public String trackingId;
    }
}
