package com.dalnovan.filemanager.pop.app;

/** Told by the cast menu whether the player should play on the cast device or on the phone. */
public interface PlayerListener {
    void onCastPlay();

    void onLocalPlay();
}
