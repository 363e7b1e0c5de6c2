/*
 * Base for views built from a layout resource. Subclasses name the layout through layoutId and get
 * an inflated or reused root view, a wrapped inflater, helpers for looking up views and strings,
 * and a settable result callback.
 */
package com.dalnovan.filemanager.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnovan.filemanager.pop.esclasses.ThemedLayoutInflater;

public abstract class BaseView {

    public final Context context;
    protected final View rootView;
    protected Callback listener;
    protected final LayoutInflater inflater;

    /**
     * Called from the constructor before subclass fields are initialised, so implementations must
     * not read them.
     */
    protected abstract int layoutId();

    public BaseView(Context context) {
        // With a null parent, inflate returns the newly inflated layout itself, and that layout
        // becomes rootView.
        this(context, null, true);
    }

    public BaseView(Context ctx, ViewGroup parent, boolean attachRoot) {
        this.context = ctx;
        inflater = ThemedLayoutInflater.wrap(getContext());
        // When a parent is passed, inflate(id, parent) attaches the layout to it and returns the
        // parent, so rootView is the parent rather than the layout root.
        if (attachRoot)
            rootView = inflater.inflate(layoutId(), parent);
        else {
            // Reuse an existing child with the layout id, or the parent itself
            View view = parent.findViewById(layoutId());
            // parent must be non-null on this branch, since findViewById is called on it.
            rootView = view == null ? parent : view;
        }
    }

    protected <T extends View> T findView(int id) {
        // Returns null when no view with that id exists under rootView; the result is cast to
        // whatever type the caller expects.
        return rootView.findViewById(id);
    }

    protected String getString2(int resId) {
        return context.getString(resId);
    }

    protected CharSequence getText2(int resId) {
        return context.getText(resId);
    }

    public interface Callback {
        void accept(Object result);
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Any exception from startActivity, such as no matching activity, is swallowed, so callers
     * cannot tell whether the activity started.
     */
    public void startActivitySafely(Intent intent) {
        try {
            context.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    public void setListener(Callback listener) {
        this.listener = listener;
    }

    public Context getContext() {
        return context;
    }

    public Activity getActivity() {
        // Returns null for a context that is not an Activity, such as an application context.
        if (context instanceof Activity) {
            return (Activity) context;
        }
        return null;
    }

}
