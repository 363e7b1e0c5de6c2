package com.dalnovan.filemanager.pop.app.messagebox;

/** Hooks of the message box for the screens that open it. */
public class MessageBoxHelper {
    /** Told about the message box opened for a screen. */
    public interface MessageBoxCallback {
    }
}
