/*
 * Dialog that shows the phone's local address on port 8080 as text and as a QR code. While it is
 * open, it serves the app's own package file through an ApkShareServer on that port. The server
 * starts at the end of view setup in the constructor and stops in dismiss, so the dialog's open
 * time bounds the server's.
 */
package com.dalnovan.filemanager.ui.dlna.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.esclasses.ThemedLayoutInflater;
import com.dalnovan.filemanager.pop.utils.ScreenUtils;
import com.dalnovan.filemanager.ui.dialog.BaseDialog;
import com.dalnovan.filemanager.util.ConnectionUtils;
import com.dalnovan.filemanager.util.PermissionCheckDialog;

import java.io.IOException;

public class PhoneInstallRecommendDialog extends BaseDialog{

    public com.dalnovan.filemanager.pop.app.filetransfer.server.ApkShareServer server;
    private Context context;
    private RelativeLayout closeLayout;
    private ImageView qrCodeView;
    private TextView webUrlText;

    public PhoneInstallRecommendDialog(Context context) {
        super(context);
        this.context = context;
        setupViews();
    }

    private void setupViews() {
        View view = ThemedLayoutInflater.wrap(context).inflate(R.layout.dialog_cast_screen_recom_phone_install, null);
        closeLayout = (RelativeLayout) view.findViewById(R.id.recom_phone_dialog_close);
        qrCodeView = (ImageView) view.findViewById(R.id.or_code_iv);
        webUrlText = (TextView) view.findViewById(R.id.web_url_tv);
        // The address is the local IP, a colon and the port, the same port the server listens on,
        // so both uses must change together.
        String webUrl = formatAddress(8080);
        webUrlText.setText(webUrl);
        Bitmap bitmap = createQrCode(webUrl);
        // With no bitmap the QR image keeps its layout default, and the text address still shows.
        if (bitmap != null) {
            qrCodeView.setImageBitmap(bitmap);
        }
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setTitle(null);
        setContentView(view);
        startServer();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        stopServer();
    }

    private Bitmap createQrCode(String webUrl) {
        return PermissionCheckDialog.encodeQrBitmap(webUrl, ScreenUtils.getDimensionPixelSize(context, R.dimen.dp_60),
                ScreenUtils.getDimensionPixelSize(context, R.dimen.dp_60), "0");
    }

    private void startServer() {
        // getPackageResourcePath is the path of the installed APK, and that file is what the
        // server is given to share.
        final String path = context.getPackageResourcePath();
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
        }
    }

    private String formatAddress(int port) {
        return String.format("%s:%d", ConnectionUtils.getLocalIpAddress(), port);
    }

}
