package com.dalnovan.filemanager.statistics;

import android.content.Intent;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The way a user reached a paid feature: where it started, the feature lock involved, and the
 * pages passed on the way. It travels between activities inside intents and is reported as JSON.
 */
public class TraceRoute {

    private static final String EXTRA_FROM = "trace_route_from";
    private static final String EXTRA_LOCK_ID = "trace_route_lock_id";
    private static final String EXTRA_NODES = "trace_route_nodes";

    private final String from;
    private final String lockId;
    private final ArrayList<String> nodes = new ArrayList<>();

    private TraceRoute(String from, String lockId) {
        this.from = TextUtils.isEmpty(from) ? "unknown" : from;
        this.lockId = lockId == null ? "" : lockId;
    }

    public static TraceRoute create(String from) {
        return new TraceRoute(from, null);
    }

    public static TraceRoute create(String from, String lockId) {
        return new TraceRoute(from, lockId);
    }

    /**
     * The route written by toIntent, or a route from "unknown" when the intent carries none.
     */
    public static TraceRoute fromIntent(Intent intent) {
        if (intent == null) {
            return create(null);
        }
        TraceRoute route = new TraceRoute(intent.getStringExtra(EXTRA_FROM), intent.getStringExtra(EXTRA_LOCK_ID));
        ArrayList<String> saved = intent.getStringArrayListExtra(EXTRA_NODES);
        if (saved != null) {
            route.nodes.addAll(saved);
        }
        return route;
    }

    /**
     * Empty names are ignored. Returns this route for chaining.
     */
    public TraceRoute add(String node) {
        if (!TextUtils.isEmpty(node)) {
            nodes.add(node);
        }
        return this;
    }

    public TraceRoute copy() {
        TraceRoute copy = new TraceRoute(from, lockId);
        copy.nodes.addAll(nodes);
        return copy;
    }

    public void toIntent(Intent intent) {
        intent.putExtra(EXTRA_FROM, from);
        intent.putExtra(EXTRA_LOCK_ID, lockId);
        intent.putStringArrayListExtra(EXTRA_NODES, new ArrayList<>(nodes));
    }

    /**
     * Puts "from", "route" (from and the pages joined by "_") and, when set, "lock_id".
     */
    public void toJson(JSONObject json) throws JSONException {
        json.put("from", from);
        json.put("route", toString());
        if (!lockId.isEmpty()) {
            json.put("lock_id", lockId);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(from);
        for (String node : nodes) {
            sb.append('_').append(node);
        }
        return sb.toString();
    }
}
