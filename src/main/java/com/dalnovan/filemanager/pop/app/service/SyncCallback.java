package com.dalnovan.filemanager.pop.app.service;

import java.util.List;
import java.util.Map;

import managerfile.SyncItem;

/** Told what a sync did: the items it handled and the remote state it knows (path to info). */
public interface SyncCallback {
    void onUpdate(List<SyncItem> items, Map<String, String> remoteInfos);
}
