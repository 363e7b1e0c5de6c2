package com.dalnovan.filemanager.pop.esclasses;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;

import managerfile.HostContext;

/**
 * Plain themed activity: resources and inflaters are themed as in BaseActivity, without its
 * permission gate and activity tracking.
 */
public abstract class ESActivity extends AppCompatActivity implements HostContext {

    @Override
    public Resources getResources() {
        return ThemedResources.wrap(super.getResources());
    }

    @Override
    public Object getSystemService(String name) {
        Object service = super.getSystemService(name);
        if (service instanceof LayoutInflater && !(service instanceof ThemedLayoutInflater)) {
            service = new ThemedLayoutInflater((LayoutInflater) service, this);
        }
        return service;
    }

    @Override
    public void post(Runnable task) {
        runOnUiThread(task);
    }

    @Override
    public Context getHostContext() {
        return this;
    }
}
