/*
 * Shows a small confirmation view naming a shared file, taken from the "file_name" extra. OK
 * dismisses through NotificationUtils and cancels the notification with id 1 before closing;
 * Cancel only closes. Both close without an animation.
 */
package com.dalnovan.filemanager.pop.app;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.esclasses.BaseActivity;
import com.dalnovan.filemanager.pop.esclasses.ThemedLayoutInflater;

import managerfile.NotificationUtils;

public class FileSharingNotificationActivity extends BaseActivity {

    private NotificationManager notificationManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow()
                .setBackgroundDrawableResource(R.drawable.blank);

        notificationManager = (NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE);

        // The view is inflated through the themed inflater and then set as content view, so the
        // button lookups below can use the activity's findViewById.
        View view = ThemedLayoutInflater.wrap(this).inflate(R.layout.file_sharing_notification,
                null);
        TextView file_name = (TextView) view.findViewById(R.id.file_name);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String fileName = bundle.getString("file_name");
            if (fileName != null) {
                file_name.setText(fileName);
            }
        }
        setContentView(view);

        Button ok = (Button) findViewById(R.id.filename_ok);
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NotificationUtils.dismiss();
                notificationManager.cancel(1);
                finish();
            }
        });
        Button cancel = (Button) findViewById(R.id.filename_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Zero animation resources turn off the closing transition for every finish call.
        overridePendingTransition(0, 0);
    }
}
