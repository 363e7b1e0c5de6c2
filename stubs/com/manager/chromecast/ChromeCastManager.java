// Stand-in for the Chromecast sender library's session manager (com.manager.chromecast). No cast
// device is rebuilt: no session is ever opened, so disconnecting has nothing to end.
package com.manager.chromecast;

public class ChromeCastManager {
    private static final ChromeCastManager instance = new ChromeCastManager();

    public static ChromeCastManager getInstance() {
        return instance;
    }

    public void disconnect() {
        // no session to end
    }
}
