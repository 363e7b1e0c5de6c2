package com.dalnovan.filemanager.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ex.file.explorer.file.manager.fileexplorer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BaseDialogTest {

    private Activity activity;
    private int clicked;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        clicked = 0;
    }

    @Test
    public void builderShowsTitleMessageAndButtonsAndConfirmRunsItsListener() {
        BaseDialog dialog = new BaseDialog.AlertDialogBuilder(activity)
                .setTitle("Delete")
                .setMessage("Delete 3 files?")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        clicked = which;
                        d.dismiss();
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();

        assertTrue(dialog.isShowing());
        TextView title = dialog.findViewById(R.id.dialog_title);
        TextView message = dialog.findViewById(R.id.dialog_message);
        Button cancel = dialog.findViewById(R.id.dialog_button_cancel);
        Button neutral = dialog.findViewById(R.id.dialog_button_neutral);
        assertEquals("Delete", title.getText().toString());
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals("Delete 3 files?", message.getText().toString());
        assertEquals("OK", dialog.getConfirmButton().getText().toString());
        assertEquals("Cancel", cancel.getText().toString());
        assertEquals(View.VISIBLE, cancel.getVisibility());
        assertEquals(View.GONE, neutral.getVisibility());

        dialog.getConfirmButton().performClick();

        assertEquals(DialogInterface.BUTTON_POSITIVE, clicked);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void buttonWithoutListenerDismissesButAListenerDecides() {
        BaseDialog dialog = new BaseDialog(activity);
        dialog.setConfirmButton("Rename", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                clicked++;
            }
        });
        dialog.setCancelButton("Cancel", null);
        dialog.show();

        dialog.getConfirmButton().performClick();
        assertEquals(1, clicked);
        assertTrue(dialog.isShowing());

        ((Button) dialog.findViewById(R.id.dialog_button_cancel)).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void singleButtonHidesTheOthers() {
        BaseDialog dialog = new BaseDialog(activity);
        dialog.setCancelButton("Cancel", null);
        dialog.setSingleButton("Close", null);

        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_button_cancel).getVisibility());
        assertEquals(View.VISIBLE, dialog.getConfirmButton().getVisibility());
    }

    @Test
    public void itemTapReportsPositionUnlessItemsAreDisabled() {
        BaseDialog dialog = new BaseDialog(activity);
        dialog.setSelectable(false);
        dialog.setItems(new CharSequence[] {"Download", "Cloud"}, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                clicked = which + 10;
            }
        });
        dialog.show();
        ListView list = (ListView) dialog.mContentView;

        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals(11, clicked);

        dialog.setItemsEnable(false);
        assertFalse(list.getAdapter().isEnabled(0));
    }

    @Test
    public void cancellingALoadingDialogReportsCancelled() {
        final StringBuilder calls = new StringBuilder();
        LoadingDialog dialog = LoadingDialog.create(activity);
        ReflectionHelpers.setField(dialog, "listener", new LoadingDialog.LoadingListener() {
            public void onStopped() { calls.append("stopped "); }
            public void onCancelled() { calls.append("cancelled "); }
            public void onCompleted() { calls.append("completed "); }
        });
        dialog.show();
        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        assertEquals("cancelled ", calls.toString());
    }
}
