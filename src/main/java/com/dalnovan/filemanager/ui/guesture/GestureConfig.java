package com.dalnovan.filemanager.ui.guesture;

import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.Prediction;

import com.dalnovan.filemanager.pop.AppSettings;
import com.dalnovan.filemanager.pop.FileExplorerApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The user's gestures, one per action, named by the action they run. Kept in the "gestures" file
 * of the app; whether gestures are on is kept in AppSettings.
 */
public class GestureConfig {
    public static boolean enabled = AppSettings.getInstance().isGestureEnabled();

    private static GestureLibrary library;

    public static File getFile() {
        return new File(FileExplorerApplication.getInstance().getFilesDir(), "gestures");
    }

    public static synchronized boolean isLoaded() {
        return library != null;
    }

    public static synchronized void load() {
        library = GestureLibraries.fromFile(getFile());
        library.load();
    }

    private static GestureLibrary library() {
        if (!isLoaded()) {
            load();
        }
        return library;
    }

    /** The actions that have a gesture, sorted. */
    public static synchronized List<String> getGestureNames() {
        List<String> names = new ArrayList<>(library().getGestureEntries());
        Collections.sort(names);
        return names;
    }

    public static synchronized Gesture getGesture(String name) {
        List<Gesture> gestures = library().getGestures(name);
        return gestures == null || gestures.isEmpty() ? null : gestures.get(0);
    }

    /** Gives action this gesture in place of any earlier one; false when it could not be saved. */
    public static synchronized boolean setGesture(String name, Gesture gesture) {
        library().removeEntry(name);
        library.addGesture(name, gesture);
        return library.save();
    }

    /** The action whose gesture the drawn one matches best, or null when none matches well. */
    public static synchronized String recognize(Gesture gesture) {
        List<Prediction> predictions = library().recognize(gesture);
        return predictions.isEmpty() || predictions.get(0).score <= 1.0 ? null : predictions.get(0).name;
    }

    public static synchronized boolean removeGesture(String name) {
        library().removeEntry(name);
        return library.save();
    }
}
