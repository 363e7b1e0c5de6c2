/*
 * Lets the user switch each mount point between read-only and read-write, and offers a static
 * helper that requests root. The constructor reads the mount table from LocalFileLookup as a flat
 * array of triples (mount point, device, mode) and turns it into MountEntry objects. MountAdapter
 * shows each entry with a radio group that edits the entry's mode in place. On confirm, if any
 * entry's mode differs from the mode first read, all entries are saved to settings and only the
 * changed ones are remounted.
 */
package com.dalnovan.filemanager.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.AppSettings;
import com.dalnovan.filemanager.pop.esclasses.ThemedLayoutInflater;
import com.dalnovan.filemanager.statistics.StatisticsManager;
import com.dalnovan.filemanager.util.PathUtils;
import com.manager.fs.impl.local.LocalFileLookup;

import managerfile.DownloadNotifier;

public class RootExplorerDialog extends BaseDialog {
    private ListView mountList;
    private MountAdapter adapter;

    /**
     * originalMode is fixed in the constructor, so isModified() compares the current radio choice
     * with the mode first read. Switching away and back again counts as unmodified.
     */
    private class MountEntry {
        MountEntry(String mountPoint, String device, String mode) {
            this.mountPoint = mountPoint;
            this.device = device;
            this.mode = mode;
            this.originalMode = mode;
        }

        boolean isModified() {
            return !this.originalMode.equals(mode);
        }

        String mountPoint = "";
        String device = "";
        String mode = "";

        private String originalMode = "";
    }

    public RootExplorerDialog(Context context) {
        super(context);

        final LayoutInflater inflater = ThemedLayoutInflater.wrap(context);
        View layout = inflater.inflate(R.layout.root_explorer, null);
        setContentView(layout);

        setTitle(R.string.preference_root_settings);

        mountList = (ListView) layout.findViewById(R.id.mountList);
        mountList.setSelector(R.drawable.popupbox_listview_selector);

        // A null result gives an empty list. With seven strings, length / 3 gives two entries and
        // the seventh string is ignored.
        String[] mounts = LocalFileLookup.getMounts();
        int length = 0;
        if (mounts != null) {
            length = mounts.length;
        }
        // This local array hides the ListView field of the same name, so the ListView is reached
        // through this.mountList below.
        final MountEntry[] mountList = new MountEntry[length / 3];
        if (mounts != null) {
            for (int i = 0; i < mountList.length; i++) {
                int index = i * 3;
                // Any mode other than "ro", compared case-insensitively, becomes "rw"; for example
                // "RO" gives "ro" and "rw,noatime" gives "rw". The ++index picks the device as the
                // second string of the triple.
                if (mounts[index + 2].toLowerCase().equals("ro")) {
                    mountList[i] = new MountEntry(mounts[index], mounts[++index], "ro");
                } else {
                    mountList[i] = new MountEntry(mounts[index], mounts[++index], "rw");
                }
            }
        }
        adapter = new MountAdapter(mContext, mountList);

        this.mountList.setDivider(mContext.getResources().getDrawable(R.drawable.toolbar_search_sp));
        this.mountList.setFocusable(true);
        this.mountList.setCacheColorHint(0);
        this.mountList.setAdapter(adapter);
        setConfirmButton(context.getText(R.string.confirm_ok),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String[] changedMount = adapter.getChangedEntries();
                        // If every entry still has its first-read mode, nothing is saved or
                        // remounted.
                        if (changedMount.length > 0) {
                            // Settings receive all entries, in the same flat triple layout, not
                            // only the changed ones.
                            AppSettings.getInstance().setMountSettings(LocalFileLookup.joinMounts(
                                    adapter.flatten()));
                            try {
                                LocalFileLookup.remount(changedMount);
                                PathUtils.setMountsChanged(true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        dismiss();
                    }
                });

        setCancelButton(context.getText(R.string.confirm_cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismiss();
                    }
                });
    }

    /**
     * 尝试获取Root权限
     */
    public static boolean tryRoot(Context context) {
        // The setting is switched on before root is requested and switched off again if the
        // request fails. The download notifier is reset in both cases.
        AppSettings.getInstance().setRootEnabled(true);
        boolean rooted = LocalFileLookup.requestRoot(context, true);
        if (rooted) {
            // report the root attempt
            StatisticsManager statisticsManager = StatisticsManager.getInstance();
            if (statisticsManager != null) {
                statisticsManager.logEvent("Root_Try");
            }
        } else {
            AppSettings.getInstance().setRootEnabled(false);
        }
        DownloadNotifier.getInstance().reset();
        return rooted;
    }

    private class MountAdapter extends BaseAdapter {
        private Context context;
        private MountEntry[] mounts;

        public MountAdapter(Context context, MountEntry[] mounts) {
            this.context = context;
            this.mounts = mounts;
        }

        /**
         * Reverses the constructor's parsing: entry i fills slots 3i, 3i+1 and 3i+2.
         */
        public String[] flatten() {
            String[] result = new String[this.mounts.length * 3];
            for (int i = 0; i < this.mounts.length; i++) {
                result[i * 3] = this.mounts[i].mountPoint;
                result[i * 3 + 1] = this.mounts[i].device;
                result[i * 3 + 2] = this.mounts[i].mode;
            }
            return result;
        }

        /**
         * Works in two passes. The first counts modified entries to size the array; the second
         * copies them in order, with j walking the entries and i counting copies. If only B and C
         * of A, B, C changed, the result is B's triple followed by C's, six strings in all.
         */
        public String[] getChangedEntries() {
            int changed = 0;
            for (int i = 0; i < this.mounts.length; i++) {
                if (this.mounts[i].isModified()) {
                    changed++;
                }
            }
            String[] result = new String[changed * 3];
            int j = 0;
            for (int i = 0; i < changed && j < this.mounts.length; j++) {
                if (this.mounts[j].isModified()) {
                    result[i * 3] = this.mounts[j].mountPoint;
                    result[i * 3 + 1] = this.mounts[j].device;
                    result[i * 3 + 2] = this.mounts[j].mode;
                    i++;
                }
            }
            return result;
        }

        @Override
        public int getCount() {
            return mounts == null ? 0 : mounts.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                final LayoutInflater inflater = ThemedLayoutInflater.wrap(context);
                v = inflater.inflate(R.layout.root_explorer_mount_item, null);
            }

            TextView txt = (TextView) v.findViewById(R.id.pathName);
            txt.setText(mounts[position].mountPoint);
            RadioGroup rw = (RadioGroup) v.findViewById(R.id.rw_type);
            // Rows are recycled, so the position goes in the tag. It is set before check() so that
            // a listener left on a reused row writes to the new row's entry, which already holds
            // the mode being checked.
            rw.setTag(position);
            if (mounts[position].mode.equals("ro")) {
                rw.check(R.id.readOnly);
            } else {
                rw.check(R.id.readWrite);
            }

            rw.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Edits the shared MountEntry directly; the change is applied only when the
                    // confirm button runs.
                    int index = (Integer) group.getTag();
                    if (checkedId == R.id.readOnly) {
                        mounts[index].mode = "ro";
                    } else {
                        mounts[index].mode = "rw";
                    }
                }
            });
            return v;
        }

    }
}
