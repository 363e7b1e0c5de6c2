/*
 * Shows the permissions a package requests in a list dialog, and in manage mode lets each remotely
 * described entry be switched on or off through PermissionManager. show settles the mode, showList
 * builds the dialog and calls loadPermissions, and loadPermissions fills the shared permissions
 * array that the adapter reads, either from the package manager alone or merged with a remote
 * description. List updates and adapter notifications go through a handler created with the
 * dialog, so the constructing thread needs a Looper.
 */
package com.dalnovan.filemanager.ui.dialog;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.esclasses.LocaleHelper;
import com.dalnovan.filemanager.pop.esclasses.ThemedLayoutInflater;

import managerfile.PermissionManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PermissionDialog {
    private Context context;
    private JSONArray permissions;
    private String packageName;
    private PermissionAdapter adapter;
    /**
     * Bound to the looper of the thread that constructs the dialog; every adapter refresh runs
     * there.
     */
    private Handler handler;
    /**
     * Starts as requested, then replaced by the availability result in show, and set to false when
     * the check throws.
     */
    private boolean manageMode;
    private BaseDialog dialog;
    /**
     * When true, the list is built from a remote description through PermissionManager; otherwise
     * only from the package manager.
     */
    private boolean fetchRemote;
    /**
     * Created only if the list has not been built 800 ms after show, and dismissed when the
     * availability result arrives.
     */
    ProgressDialog progressDialog = null;

    public PermissionDialog(Context context, String packageName, boolean manageMode, boolean fetchRemote) {
        this.context = context;
        this.packageName = packageName;
        handler = new Handler();
        this.manageMode = manageMode;
        this.fetchRemote = fetchRemote;
    }

    /**
     * Loads before the adapter exists; this works because loadPermissions posts the adapter
     * notification to the handler, which runs after this method returns when it is called on the
     * handler's thread.
     */
    private void showList() {
        loadPermissions();
        final ListView listView = new ListView(context);
        listView.setSelector(R.drawable.popupbox_listview_selector);
        listView.setDivider(context.getResources().getDrawable(R.drawable.toolbar_search_sp));
        listView.setFocusable(true);
        listView.setCacheColorHint(0);
        int titleId = manageMode ? R.string.manage_permission : R.string.view_permission;
        BaseDialog.AlertDialogBuilder builder = new BaseDialog.AlertDialogBuilder(context).setTitle(titleId);
        dialog = builder.setContentView(listView).create();
        adapter = new PermissionAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only entries carrying a key react, and those come only from the remote array; a
                // disable value of 1 means currently off, so the click enables it, and any other
                // value disables it.
                JSONObject object = adapter.getObjectAt(position);
                if (object.has("key")) {
                    try {
                        String key = object.getString("key");
                        if (object.getInt("disable") == 1) {
                            PermissionManager.enablePermission(packageName, key);
                        } else {
                            PermissionManager.disablePermission(packageName, key);
                        }
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    } catch (RemoteException e2) {
                        e2.printStackTrace();
                    }
                    // Reloads so checkboxes show the new state; it still runs when the toggle
                    // failed and was only logged.
                    loadPermissions();
                }
            }
        });
        dialog.show();
    }

    /**
     * Reads the shared permissions array directly, so a replaced array appears after
     * notifyDataSetChanged.
     */
    class PermissionAdapter extends BaseAdapter {

        /**
         * Returns null when the position is outside the array or the element is not an object.
         */
        public JSONObject getObjectAt(int position) {
            try {
                return permissions.getJSONObject(position);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        public Object getItem(int position) {
            return getObjectAt(position);
        }

        /**
         * Every item reports id 0, so ids can't tell entries apart.
         */
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Empty until the first load assigns the array.
         */
        public int getCount() {
            return permissions == null ? 0 : permissions.length();
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows keep the icon hidden from when they were first inflated.
            if (convertView == null) {
                convertView = ThemedLayoutInflater.wrap(context).inflate(R.layout.item_common_dialog_multi_choice, null);
                convertView.findViewById(androidx.work.R.id.icon).setVisibility(View.GONE);
            }
            TextView nameView = (TextView) convertView.findViewById(R.id.common_dialog_item_text);
            CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.common_dialog_item_checkbox);
            // This visibility is replaced below by whether the entry has a key, unless reading the
            // name or disable value throws first.
            if (manageMode) {
                checkBox.setVisibility(View.VISIBLE);
            } else {
                checkBox.setVisibility(View.GONE);
            }
            JSONObject object = getObjectAt(position);
            try {
                nameView.setText(object.getString("name"));
                // Checked means the permission is enabled, that is, disable equals 0.
                checkBox.setChecked(object.getInt("disable") == 0);
                // Entries without a key, the system-only ones, are drawn in the disabled color,
                // and their checkbox keeps its space but is invisible.
                nameView.setTextColor(object.has("key") ? context.getResources().getColor(R.color.popupbox_content_text) : context.getResources().getColor(R.color.popupbox_content_text_disable));
                checkBox.setVisibility(object.has("key") ? View.VISIBLE : View.INVISIBLE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }

    private void loadPermissions() {
        // With fetchRemote the result arrives later through a callback; without it, the list is
        // built at once on the calling thread.
        if (this.fetchRemote) {
            try {
                PermissionManager.loadPermissions(packageName, LocaleHelper.currentLanguage, new PermissionManager.PermissionsCallback() {
                    @Override
                    public void onLoaded(String content) {
                        try {
                            final JSONArray remotePermissions;
                            // Only manage mode reads the remote "perms" array; in view mode an
                            // empty array is used, so every requested permission falls to the
                            // system branch.
                            if (manageMode) {
                                JSONObject jsonObject = new JSONObject(content);
                                remotePermissions = jsonObject.getJSONArray("perms");
                            } else {
                                remotePermissions = new JSONArray();
                            }

                            PackageManager pm = context.getPackageManager();
                            PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
                            JSONArray mergePermissions = new JSONArray();
                            JSONArray systemPermissions = new JSONArray();

                            if (packageInfo.requestedPermissions != null) {
                                // Every remote entry naming this permission is added, so
                                // duplicates in the remote array appear twice; a permission with
                                // no remote match gets a label-only entry with disable 0 and no
                                // key, and one the system can't resolve is skipped.
                                for (String permission : packageInfo.requestedPermissions) {
                                    boolean findMatch = false;
                                    for (int j = 0; j < remotePermissions.length(); j++) {
                                        JSONObject object = remotePermissions.getJSONObject(j);
                                        if (permission.equals(object.getString("permission"))) {
                                            mergePermissions.put(object);
                                            findMatch = true;
                                        }
                                    }
                                    if (!findMatch) {
                                        try {
                                            JSONObject object = new JSONObject();
                                            object.put("name", pm.getPermissionInfo(permission, 0).loadLabel(pm));
                                            object.put("disable", 0);
                                            systemPermissions.put(object);
                                        } catch (PackageManager.NameNotFoundException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }

                            // Remote entries whose permission is "-" are tied to no requested
                            // permission and are listed after the matched ones.
                            for (int index = 0; index < remotePermissions.length(); index++) {
                                JSONObject object = remotePermissions.getJSONObject(index);
                                if (object.getString("permission").equals("-")) {
                                    mergePermissions.put(object);
                                }
                            }

                            // Result order is matched remote entries in request order, then "-"
                            // entries, then system entries; e.g. requested A and B with remote
                            // entries for B and "-" gives B, "-", A.
                            for (int j = 0; j < systemPermissions.length(); j++) {
                                mergePermissions.put(systemPermissions.get(j));
                            }
                            final JSONArray merged = mergePermissions;
                            // onLoaded may run off the handler's thread, so the list is
                            // replaced and the adapter notified by posting to it.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    permissions = merged;
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (PackageManager.NameNotFoundException e2) {
                            e2.printStackTrace();
                        } catch (Exception e3) {
                            e3.printStackTrace();
                        }
                    }
                });
            } catch (RemoteException e) {
                // A failure to start the remote load is only logged, and the list keeps its
                // current contents.
                e.printStackTrace();
            }
            return;
        }
        // Without remote data every entry is label-only, so nothing in this list can be toggled.
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            JSONArray mergePermissions = new JSONArray();
            JSONArray systemPermissions = new JSONArray();
            if (packageInfo.requestedPermissions != null) {
                for (String permission : packageInfo.requestedPermissions) {
                    try {
                        JSONObject object = new JSONObject();
                        object.put("name", pm.getPermissionInfo(permission, 0).loadLabel(pm));
                        object.put("disable", 0);
                        systemPermissions.put(object);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
            for (int j = 0; j < systemPermissions.length(); j++) {
                mergePermissions.put(systemPermissions.get(j));
            }
            // Assigned directly, but the notification is posted so that it runs once showList has
            // created the adapter.
            permissions = mergePermissions;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    public void show() {
        // In manage mode the list waits for PermissionManager's availability check, whose result
        // becomes the final mode; view mode shows the list at once.
        if (manageMode) {
            try {
                // Shows progress only if the check is still pending after 800 ms; if the result
                // came first, the adapter is already set and nothing appears.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (adapter == null) {
                            progressDialog = new ProgressDialog(context);
                            progressDialog.setCancelable(false);
                            progressDialog.setProgressStyle(ProgressDialog.ProgressStyle.roll);
                            progressDialog.setMessage(context.getString(R.string.progress_loading));
                            progressDialog.setTitle(context.getString(R.string.manage_permission));
                            progressDialog.show();
                        }
                    }
                }, 800);
                PermissionManager.checkAvailable(new PermissionManager.AvailabilityCallback() {
                    @Override
                    public void onResult(boolean success) {
                        // The progress dialog exists only if the delayed task has already run;
                        // otherwise that task later finds the adapter set and shows nothing.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        PermissionDialog.this.manageMode = success;
                        showList();
                    }
                });
            } catch (Exception e) {
                // An exception from checkAvailable clears manageMode and shows the list in view mode.
                manageMode = false;
                // Avoids building a second dialog when the list already exists.
                if (adapter == null) {
                    showList();
                }
            }
        } else {
            showList();
        }
    }
}
