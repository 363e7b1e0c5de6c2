package com.dalnovan.filemanager.pop.app.messagebox;

/** Message boxes of the app; callers hand a callback for the box's answer. */
public class MessageBoxHelper {
    public interface MessageBoxCallback {
    }
}
