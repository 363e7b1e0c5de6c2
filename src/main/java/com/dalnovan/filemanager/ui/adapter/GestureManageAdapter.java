/*
 * Backs a list of saved gestures held in GestureConfig, one row per gesture name with a thumbnail,
 * a display name, and delete and edit buttons. No copy of the data is kept: the count, names and
 * gestures are read from GestureConfig on every call, so changes show after notifyDataSetChanged.
 * The constructor loads GestureConfig if needed, before any row is requested. Deleting refreshes
 * at once, and editing refreshes when the EditGestureDialog is dismissed.
 */
package com.dalnovan.filemanager.ui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.gesture.Gesture;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.esclasses.ThemedLayoutInflater;
import com.dalnovan.filemanager.ui.dialog.EditGestureDialog;
import com.dalnovan.filemanager.ui.guesture.GestureConfig;
import com.dalnovan.filemanager.ui.guesture.GestureUtils;
import com.dalnovan.filemanager.ui.view.ToastUtils;

import java.util.List;

import managerfile.DisplayUtils;

/**
 * 手势管理页面的list adapter
 */

public class GestureManageAdapter extends BaseAdapter {
    /**
     * When false, getCount reports zero rows, which hides every gesture without removing any from
     * GestureConfig.
     */
    private boolean enabled = true;
    private Context context;
    public GestureManageAdapter(Context c) {
        context = c;
        if (!GestureConfig.isLoaded()) {
            GestureConfig.load();
        }
    }

    @Override
    public int getCount() {
        // The list is fetched fresh from GestureConfig on each call, and a null list or a disabled
        // adapter both give an empty list.
        List<String> list = GestureConfig.getGestureNames();
        if (list != null && getEnabled()) {
            return list.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return getGestureName(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /** Zero based */
    public String getGestureName(int index) {
        // This reads the live name list, so the index must be below the current getCount, and an
        // index past the end throws from List.get.
        List<String> list = GestureConfig.getGestureNames();
        return list.get(index);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = ThemedLayoutInflater.wrap(context);
            convertView = inflater.inflate(R.layout.item_gesture_manage, null);
        }

        String name = getGestureName(position);
        Gesture gesture = GestureConfig.getGesture(name);

        ImageView thumbnails = (ImageView)convertView.findViewById(R.id.thumbnails);
        // create a thumbnails of gesture
        Bitmap b = createThumbnail(gesture);
        thumbnails.setImageBitmap(b);

        // set name of gesture
        TextView text = (TextView)convertView.findViewById(R.id.name);
        text.setText(GestureUtils.getDisplayName(context , name));

        // delete button
        Button delete = (Button)convertView.findViewById(R.id.delete);
        // Listeners are reattached on every bind, so a recycled row's buttons act on the position
        // the row currently shows.
        delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean ret = GestureConfig.removeGesture(getGestureName(position));
                // A false result from removeGesture only raises a toast, and the list is refreshed
                // either way so it matches what GestureConfig now holds.
                if (! ret) {
                    ToastUtils.showToast(
                            context,
                            context.getString(R.string.toast_gesture_save_failed),
                            Toast.LENGTH_SHORT
                            );
                }
                GestureManageAdapter.this.notifyDataSetChanged();
            }
        });

        // edit button
        Button edit = (Button)convertView.findViewById(R.id.edit);
        edit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String name = getGestureName(position);
                EditGestureDialog dialog = new EditGestureDialog(context , name);
                dialog.setDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // refresh
                        GestureManageAdapter.this.notifyDataSetChanged();
                    }
                });
                dialog.showDialog();
            }
        });

        return convertView;
    }

    /**
     * Width and height come from the same 56 dp conversion, so the thumbnail is square, and a 4 dp
     * padding is passed on to GestureUtils.toBitmap.
     */
    private Bitmap createThumbnail(Gesture gesture) {
        final int w = DisplayUtils.dpToPx(context , 56);
        final int h = w;
        int padding = DisplayUtils.dpToPx(context , 4);
        return GestureUtils.toBitmap(gesture, w, h, padding, 0x59009ae2);
    }

    public boolean getEnabled() {
        return enabled;
    }

    /**
     * The row count depends on this flag, so the list is notified right away to redraw as empty or
     * full.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        notifyDataSetChanged();
    }
}
