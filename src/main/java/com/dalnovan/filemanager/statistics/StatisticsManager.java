package com.dalnovan.filemanager.statistics;

import com.dalnovan.filemanager.util.Logger;

import org.json.JSONObject;

/**
 * The app's analytics. No analytics service is reachable, so every event is written to the log
 * with its kind, name and parameters, and nothing is kept or sent.
 */
public class StatisticsManager {

    private static final String TAG = "Statistics";

    private static final StatisticsManager instance = new StatisticsManager();

    public static StatisticsManager getInstance() {
        return instance;
    }

    private StatisticsManager() {
    }

    public void logEvent(String event) {
        emit("event", event, null);
    }

    public void logEvent(String event, String value) {
        emit("event", event, value);
    }

    public void logEvent(String event, JSONObject params) {
        emit("event", event, params);
    }

    public void logEventName(String event) {
        emit("event", event, null);
    }

    public void logEventValue(String event, String value) {
        emit("value", event, value);
    }

    public void logJsonEvent(String event, JSONObject params) {
        emit("event", event, params);
    }

    public void logKeyEvent(String event, String value) {
        emit("key", event, value);
    }

    public void logKeyEvent(String event, JSONObject params) {
        emit("key", event, params);
    }

    public void logRealtimeEvent(String event, String value) {
        emit("realtime", event, value);
    }

    public void logRealtimeJsonEvent(String event, JSONObject params) {
        emit("realtime", event, params);
    }

    public void logClick(String event, String target) {
        emit("click", event, target);
    }

    public void onActiveEvent(String event, String value) {
        emit("active", event, value);
    }

    public void onEvent(String event) {
        emit("event", event, null);
    }

    public void onEvent(String event, String value) {
        emit("event", event, value);
    }

    public void onEventValue(String event, String value) {
        emit("value", event, value);
    }

    public void record(String event, String value) {
        emit("record", event, value);
    }

    public void recordEvent(String event) {
        emit("record", event, null);
    }

    public void report(String event) {
        emit("report", event, null);
    }

    public void report(String event, String value) {
        emit("report", event, value);
    }

    public void report(String event, JSONObject params) {
        emit("report", event, params);
    }

    public void reportAction(String action) {
        emit("action", action, null);
    }

    public void reportAction(String action, String value) {
        emit("action", action, value);
    }

    public void reportAlive() {
        emit("alive", "alive", null);
    }

    public void reportEvent(String event) {
        emit("report", event, null);
    }

    public void reportEvent(String event, String value) {
        emit("report", event, value);
    }

    public void reportEvent(String event, JSONObject params) {
        emit("report", event, params);
    }

    /**
     * Only the exception class and message are logged, not the stack.
     */
    public void reportException(String event, Throwable t) {
        emit("exception", event, t == null ? null : t.getClass().getName() + ": " + t.getMessage());
    }

    public void track(String event, String value) {
        emit("track", event, value);
    }

    private void emit(String kind, String event, Object params) {
        Logger.d(TAG, kind + " " + event + (params == null ? "" : " " + params));
    }
}
