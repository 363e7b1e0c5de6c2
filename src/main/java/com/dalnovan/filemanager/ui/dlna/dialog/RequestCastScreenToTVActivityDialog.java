/*
 * Activity shown as a dialog that asks whether to accept an incoming cast request, naming the
 * requesting device and the current Wi-Fi network. Callers use show, which passes the device flag,
 * name and play URI as Intent extras. While open it runs an ApkShareServer on port 8080 that
 * serves the app's APK, with its address shown as text and QR code; finish and onDestroy both stop
 * it. Rejecting, by the negative button or back, tells DlnaManager to reject. Accepting tells it
 * to accept and plays the URI through ESMediaPlayers.
 */
package com.dalnovan.filemanager.ui.dlna.dialog;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.dlna.ESMediaPlayers;
import com.dalnovan.filemanager.pop.FileExplorerApplication;
import com.dalnovan.filemanager.pop.esclasses.BaseActivity;
import com.dalnovan.filemanager.pop.esclasses.ThemedLayoutInflater;
import com.dalnovan.filemanager.pop.utils.ScreenUtils;
import com.dalnovan.filemanager.statistics.StatisticsManager;
import com.dalnovan.filemanager.ui.view.MaxWidthLinearLayout;
import com.dalnovan.filemanager.util.CommonUtils;
import com.dalnovan.filemanager.util.ConnectionUtils;
import com.dalnovan.filemanager.util.PermissionCheckDialog;

import java.io.IOException;

import managerfile.WifiUtils;

public class RequestCastScreenToTVActivityDialog extends com.dalnovan.filemanager.pop.esclasses.BaseActivity{

    public com.dalnovan.filemanager.pop.app.filetransfer.server.ApkShareServer server;
    private MaxWidthLinearLayout contentLayout;
    private LinearLayout bottomLayout;
    private ImageView qrCodeView;
    private TextView wifiText;
    private TextView downloadUrlText;
    private Button positiveButton;
    private Button negativeButton;
    private View divider;
    private String playUri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Before BaseActivity installs the decor and styles the action bar, after which no feature
        // can be requested.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.drawable.blank);
        contentLayout = (MaxWidthLinearLayout) ThemedLayoutInflater.wrap(this).inflate(R.layout.dialog_tv_cast_screen_request, null);
        // The max width depends on orientation. Landscape uses three quarters of the width in wide
        // layout, so 1920 px gives 1440; otherwise it uses the screen height, cut to four fifths
        // on large screens, so 1080 gives 864. Portrait uses the full width, or four fifths of it
        // on large screens. Multiplying before dividing keeps these integer results exact.
        int orientation = getResources().getConfiguration().orientation;
        boolean isPortrait = orientation == Configuration.ORIENTATION_PORTRAIT;
        setContentView(contentLayout);
        if (!isPortrait) {
            final int maxWidth;
            if (CommonUtils.useWideLayout()) {
                maxWidth = getResources().getDisplayMetrics().widthPixels * 3 / 4;
            } else {
                final int height = getResources().getDisplayMetrics().heightPixels;
                maxWidth = ScreenUtils.isLargeScreen(this) ? height * 4 / 5 : height;
            }
            contentLayout.setMaxWidth(maxWidth);
        } else {
            final int maxWidth = getResources().getDisplayMetrics().widthPixels;
            contentLayout.setMaxWidth(ScreenUtils.isLargeScreen(this) ? maxWidth * 4 / 5 : maxWidth);
        }
        // bindViews reads the Intent extras and looks up views in the set layout. The server
        // starts afterwards on the same port the shown address names.
        bindViews(contentLayout);
        startServer();
    }

    private void bindViews(MaxWidthLinearLayout contentLayout) {
        Intent intent = getIntent();
        // A missing extra counts as true, which hides the bottom buttons. The show path without a
        // top activity sets only this extra, leaving the name and play URI null.
        boolean isEsDevice = intent.getBooleanExtra("is_es_device", true);
        String deviceName = intent.getStringExtra("device_name");
        playUri = intent.getStringExtra("device_play_uri");

        bottomLayout = (LinearLayout) contentLayout.findViewById(R.id.request_connect_dialog_bottom_ll);
        divider = contentLayout.findViewById(R.id.top_bottom_divider);
        wifiText = (TextView) contentLayout.findViewById(R.id.connect_device_wifi);
        downloadUrlText = (TextView) contentLayout.findViewById(R.id.dialog_download_url);
        wifiText.setText(buildDeviceInfo(deviceName));

        // For such devices the accept and reject buttons and their divider are hidden, leaving
        // back as the way out, which still rejects the request.
        if (isEsDevice) {
            divider.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        }
        String webUrl = formatAddress(8080);
        downloadUrlText.setText(webUrl);
        qrCodeView = (ImageView) contentLayout.findViewById(R.id.or_code_iv);
        Bitmap bitmap = createQrCode(webUrl);
        if (bitmap != null) {
            qrCodeView.setImageBitmap(bitmap);
        }
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClick(v.getId());
            }
        };
        negativeButton = (Button) contentLayout.findViewById(R.id.negativeBtn);
        positiveButton = (Button) contentLayout.findViewById(R.id.positiveBtn);
        negativeButton.setOnClickListener(clickListener);
        positiveButton.setOnClickListener(clickListener);
    }

    /**
     * Only the two buttons route here; any other id passes through without action.
     */
    private void onButtonClick(int id){
        switch (id) {
            case R.id.negativeBtn:
                com.dalnovan.filemanager.dlna.DlnaManager.getInstance().rejectCastRequest();
                finish();
                break;

            case R.id.positiveBtn:
                com.dalnovan.filemanager.dlna.DlnaManager.getInstance().acceptCastRequest();
                // Accepting finishes the screen only when a play URI exists. Without one, the
                // request is accepted and the screen stays open.
                createDiskAnalysisShortcut();
                break;
        }
    }

    /**
     * Starts from the top activity when there is one, so the dialog stacks on it. Otherwise it
     * starts from the application context, which needs FLAG_ACTIVITY_NEW_TASK, and CLEAR_TASK
     * clears the task it lands in. Any exception is only printed. The statistics event is sent
     * only when the start call returned normally.
     */
    public static void show(boolean isEsDevice, String deviceName, String playUri) {
        try {
            Activity topActivity = BaseActivity.getTopActivity();
            if (topActivity != null) {
                Intent intent = new Intent(topActivity, RequestCastScreenToTVActivityDialog.class);
                intent.putExtra("is_es_device", isEsDevice);
                intent.putExtra("device_name", deviceName);
                intent.putExtra("device_play_uri", playUri);
                topActivity.startActivity(intent);
            }else {
                Intent intent = new Intent(FileExplorerApplication.getInstance(), RequestCastScreenToTVActivityDialog.class);
                intent.putExtra("is_es_device", isEsDevice);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                FileExplorerApplication.getInstance().startActivity(intent);
            }
            StatisticsManager.getInstance().onEvent("device_connect_dialog_show");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private Bitmap createQrCode(String webUrl) {
        return PermissionCheckDialog.encodeQrBitmap(webUrl, ScreenUtils.getDimensionPixelSize(this, R.dimen.dp_60),
                ScreenUtils.getDimensionPixelSize(this, R.dimen.dp_60), "0");
    }


    private void createDiskAnalysisShortcut() {
        if (playUri == null) {
            return;
        }
        ESMediaPlayers.play(playUri);
        finish();
    }

    public CharSequence buildDeviceInfo(String name) {
        String wifi = WifiUtils.getSsid();
        String deviceName = getString(R.string.home_device_detail_name_dialog);
        // Produces the Wi-Fi label, the SSID, a slash, the name label and the device name; a null
        // name appears as the text null.
        String format = String.format("%s %s / %s %s", getString(R.string.home_device_detail_wifi_dialog), wifi, deviceName, name);
        return format;
    }

    @Override
    public void finish() {
        super.finish();
        // Disables the closing transition. stopServer then runs on every finish, including both
        // button paths.
        overridePendingTransition(0, 0);
        stopServer();
    }

    private void startServer() {
        final String path = this.getPackageResourcePath();
        server = new com.dalnovan.filemanager.pop.app.filetransfer.server.ApkShareServer(path, 8080);
        try {
            server.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void stopServer() {
        if (server != null) {
            server.stop();
            // Clearing the field makes the later call from onDestroy a no-op once finish has
            // already stopped the server.
            server = null;
        }
    }

    @Override
    public void onDestroy() {
        stopServer();
        super.onDestroy();
    }

    private String formatAddress(int port) {
        return String.format("%s:%d", ConnectionUtils.getLocalIpAddress(), port);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super finishes the activity first, which also stops the server; the rejection is sent
        // after that.
        com.dalnovan.filemanager.dlna.DlnaManager.getInstance().rejectCastRequest();
    }
}
