/*
 * Finds nearby receivers and hands the chosen one to FileTransferProcessActivity. Files to send
 * come either from the static entry points launchSend and startSendActivity, which fill the static
 * pendingSendNames list before starting the screen, or from a share intent that parseIntentFiles
 * reads in onCreate. PeerScanner reports peers to peerListener, which draws them in iconFrameView.
 * A tap runs onUserChosen, which either opens the transfer at once or asks PeerScanner to join a
 * hotspot peer and waits for onPeerConnected. One Handler carries the 100 ms start delay and the
 * 20 s empty-scan and 60 s connect timeouts, and onDestroy removes them all.
 */
package com.dalnovan.filemanager.pop.app.filetransfer;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.AppSettings;
import com.dalnovan.filemanager.pop.app.filetransfer.view.IconFrameView;
import com.dalnovan.filemanager.pop.app.filetransfer.view.RadarScanView;
import com.dalnovan.filemanager.pop.esclasses.ThemedLayoutInflater;
import com.dalnovan.filemanager.statistics.StatisticsManager;
import com.dalnovan.filemanager.ui.dialog.BaseDialog;
import com.dalnovan.filemanager.ui.theme.ThemeManager;
import com.dalnovan.filemanager.ui.view.ToastUtils;
import managerfile.WifiUtils;
import com.dalnovan.filemanager.view.ExplorerPageView;
import com.manager.fs.FileEntry2;
import com.manager.fs.FileSystemManager;

import java.util.ArrayList;
import java.util.List;

import managerfile.AnalyticsTracker;
import managerfile.ApkFileEntry;
import managerfile.BaseActivity;
import managerfile.MenuItem2;
import managerfile.PeerInfo;
import managerfile.StringHelper;
import managerfile.Task;
import managerfile.TaskStatusListener;
import managerfile.TransferManager;

/**
 * 发送文件的操作界面
 */

public class FileTransferSendActivity extends BaseActivity implements TaskStatusListener {
    /**
     * Created only after isPermissionGranted() passes. onStart and onDestroy repeat that check, so they never
     * reach this or the other view fields while they are still null.
     */
    private PeerScanner peerScanner;
    /**
     * Peers already drawn as icons, kept so a peer reported twice gets one icon. An empty list is
     * what makes noUserTimeout switch to the rescan view, and connectTimeout clears it together
     * with the icons.
     */
    private List<PeerInfo> discoveredUsers = new ArrayList<>();

    private IconFrameView iconFrameView;
    public RadarScanView radarView;
    private View scanLayout;
    private View rescanView;
    private ImageView rescanButton;
    private TextView installHintView;
    private TextView noFriendHintView;

    /**
     * Set only by onPeerConnected. connectTimeout checks it, so a connection that succeeds within
     * 60 s suppresses the failure toast and reset.
     */
    private boolean peerChosen = false;

    private Toolbar toolbar;
    private ActionBar actionBar;
    private Handler handler;
    private TransferManager transferManager;

    /**
     * Runs 20 s after each startScanning call. If any peer was found by then, it does nothing and
     * the scan keeps going. Otherwise it stops the radar animation and the scanner and shows the
     * rescan button in place of the scan layout.
     */
    private Runnable noUserTimeout = new Runnable() {
        public void run() {
            if (discoveredUsers.isEmpty()) {
                rescanView.setVisibility(View.VISIBLE);
                scanLayout.setVisibility(View.INVISIBLE);
                radarView.stopScan();
                stopScanning();
            }
        }
    };

    /**
     * Runs 60 s after a hotspot peer was asked to connect. On failure it cancels the attempt and
     * wipes the peer list and icons, so a rescan starts from an empty screen.
     */
    private Runnable connectTimeout = new Runnable() {
        @Override
        public void run() {
            if (!peerChosen) {
                ToastUtils.showToast(FileTransferSendActivity.this, getString(R.string.sender_connect_fail), Toast.LENGTH_SHORT);
                peerScanner.cancelConnect();
                iconFrameView.clearIcons();
                discoveredUsers.clear();
                rescanView.setVisibility(View.VISIBLE);
                scanLayout.setVisibility(View.INVISIBLE);
            }
        }
    };

    /**
     * Found and updated events are handled the same way: a peer not yet in discoveredUsers gets an
     * icon, and a known one is ignored, so updates never change an existing icon.
     */
    private PeerScanner.PeerScanListener peerListener = new PeerScanner.PeerScanListener() {

        @Override
        public void onPeerFound(PeerInfo info) {
            addDiscoveredUser(info);
        }

        @Override
        public void onPeerUpdated(PeerInfo info) {
            addDiscoveredUser(info);
        }

        @Override
        public void onPeerConnected(PeerInfo info) {
            peerChosen = true;
            openTransferProcess(info);
        }
    };

    private IconFrameView.IconClickListener iconClickListener = new IconFrameView.IconClickListener() {
        @Override
        public void onIconClick(PeerInfo info) {
            onUserChosen(info);
            // 被选中
            StatisticsManager.getInstance().onEvent("sender", "scan_user_click");
        }
    };

    /**
     * Paths queued for sending, shared between the static entry points and the running screen. An
     * APK entry is stored as its path, a newline and its name plus ".apk"; every other entry is
     * stored as its plain path. The list is cleared by the exit dialog and replaced by
     * parseIntentFiles for a share.
     */
    public static ArrayList<String> pendingSendNames = new ArrayList<String>();

    /**
     * When the transfer task is complete or cancelled, posts a message and drops the transfer manager.
     */
    @Override
    public void onTaskStatusChange(Task task, int oldStatus, int newStauts) {
        // Only statuses 4 and 5 are handled; every other transition is ignored.
        if (newStauts == 4 || newStauts == 5) {
            Message msg = Message.obtain(handler, 1, null);
            // Also guards against handler being null, which it is when onCreate returned early
            // through isPermissionGranted().
            if (msg != null && handler != null) {
                handler.sendMessage(msg);
            }
            if (transferManager != null) {
                transferManager.removeTaskStatusListener(this);
            }
            // Nulling the field stops onDestroy from removing the listener a second time, and
            // makes later status changes a no-op here.
            transferManager = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning here leaves handler, peerScanner and every view unset, which is why later
        // callbacks test for null or repeat this check.
        if(!isPermissionGranted()){
            return;
        }
        setContentView(R.layout.file_transfer_search_page);
        setTitle(getString(R.string.sender_send_file_title));
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
            }
        };

        // The listener is set before any scan starts, so no peer event can arrive without a
        // receiver.
        peerScanner = new PeerScanner(this);
        transferManager = TransferManager.getInstance();
        transferManager.addTaskStatusListener(this);
        peerScanner.setScanListener(peerListener);

        toolbar = findViewById(R.id.toolbar_top);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        bindViews();

        // True when the screen was opened by a send or send-multiple share intent.
        boolean fromShare = parseIntentFiles();
        final boolean willShowDialog = !AppSettings.getInstance().isAccountNameSet();
        // A share with no account name set stops the radar and waits for the name dialog, whose OK
        // button starts the scan. Every other case starts scanning after 100 ms.
        if (fromShare && willShowDialog) {
            radarView.stopScan();
            showNameDialog(this, false, null);
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startScanning();
                }
            }, 100);
        }
    }

    @Override
    protected ActionBar setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        // 设置透明背景
        actionBar.setBackgroundDrawable(getThemeManager().getDrawable2(R.color.transparent));
        return actionBar;
    }


    @Override
    protected void onStart() {
        super.onStart();
        if(!isPermissionGranted()){
            return;
        }
        // actionBar is assigned in onCreate, so this runs only after the permission check above
        // has passed.
        actionBar.setHomeAsUpIndicator(ThemeManager.getInstance().getTintedDrawable(getHomeAsUpIcon(), R.color.white));
    }

    private void bindViews() {
        iconFrameView = findViewById(R.id.layout_container_frame);
        radarView = findViewById(R.id.file_transfer_scan_view);
        iconFrameView.setIconClickListener(iconClickListener);
        scanLayout = findViewById(R.id.layout_scan);

        TextView waring_tv = findViewById(R.id.tv_scan_page_waring);
        // API level 25 and newer show the Wi-Fi warning. Older levels keep the view INVISIBLE, not
        // GONE, so the layout spacing stays the same.
        if (Build.VERSION.SDK_INT >= 25) {
            waring_tv.setVisibility(View.VISIBLE);
            waring_tv.setText(R.string.sender_wifi_warning);
        }else{
            waring_tv.setVisibility(View.INVISIBLE);
        }
        rescanView = findViewById(R.id.view_rescan);
        rescanButton = findViewById(R.id.btn_rescan);
        // Rescan swaps the views back, restarts the radar animation and the scanner, and through
        // startScanning arms a fresh 20 s empty timeout.
        rescanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rescanView.setVisibility(View.INVISIBLE);
                scanLayout.setVisibility(View.VISIBLE);
                radarView.setVisibility(View.VISIBLE);
                radarView.startScan();
                startScanning();
            }
        });

        installHintView = findViewById(R.id.tv_no_es);
        installHintView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        installHintView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 安装es
                new com.dalnovan.filemanager.ui.dlna.dialog.PhoneInstallRecommendDialog(FileTransferSendActivity.this).show();
                StatisticsManager.getInstance().onEvent("sender", "scan_install_click");
            }
        });

        noFriendHintView = findViewById(R.id.tv_no_search_friend);
        noFriendHintView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        noFriendHintView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 查看使用
                showNoFriendHint();
            }
        });

    }

    /**
     * Each call posts another noUserTimeout, so this is the single place that pairs a scan with
     * its timeout.
     */
    private void startScanning() {
        peerScanner.startScan();
        scheduleEmptyTimeout();
    }

    private void stopScanning() {
        peerScanner.stopScan();
    }

    private void scheduleEmptyTimeout() {
        // 20000 ms, which is 20 s.
        handler.postDelayed(noUserTimeout, 20000);
    }

    private void scheduleConnectTimeout() {
        // 60000 ms, which is 60 s. This is posted only when onUserChosen has to join a hotspot
        // peer.
        handler.postDelayed(connectTimeout, 60000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(!isPermissionGranted()){
            return;
        }
        if (transferManager != null) {
            transferManager.removeTaskStatusListener(this);
        }
        // Removing everything queued on the handler also drops a pending 100 ms start, so no scan
        // begins after the screen is gone.
        handler.removeCallbacks(noUserTimeout);
        handler.removeCallbacks(connectTimeout);
        handler.removeCallbacksAndMessages(null);
        peerScanner.stopScan();
    }


    private void addDiscoveredUser(PeerInfo info) {
        // contains relies on PeerInfo's equals to decide whether a peer is already known.
        if (discoveredUsers.contains(info)) {
            return;
        }
        discoveredUsers.add(info);
        iconFrameView.addIcon(info);
    }

    private void onUserChosen(final PeerInfo peer) {
        // A hotspot peer is reachable at once only if this device is already on its network. The
        // current SSID is passed through quote only when it doesn't already start with a quote
        // character, so both sides reach the equals check in the same form.
        if (peer.isHotspot) {
            String curPath = WifiUtils.getSsid();
            if (curPath != null && !curPath.startsWith("\"")) {
                curPath = ((StringHelper.Quoter) null).quote(curPath);
            }

            String peerPath = ((StringHelper.Quoter) null).quote(peer.ssid);
            // This device is already joined to the peer's network, so the gateway address is taken
            // as the peer address and the transfer opens without a connect step.
            if (peerPath != null && (peerPath.equals(curPath))) {
                peer.address = peerScanner.getGatewayAddress();
                openTransferProcess(peer);
            } else {
                // Otherwise the scanner joins the peer's network. The radar is hidden while
                // waiting, and onPeerConnected or connectTimeout decides what happens next.
                peerScanner.setTargetPeer(peer);
                peerScanner.connectTargetPeer();

                radarView.stopScan();
                radarView.setVisibility(View.INVISIBLE);

                scheduleConnectTimeout();
            }

        } else {
            // A non-hotspot peer already carries its address, so the transfer opens directly.
            openTransferProcess(peer);
        }
    }

    /**
     * @param peer {@link PeerInfo}
     */
    private void openTransferProcess(final PeerInfo peer) {
        FileTransferProcessActivity.startApTransfer(this, false, peer.name, peer.address, peer.isHotspot);
        // Finishing means returning from the transfer screen skips this scan screen.
        finish();
    }

    //把传入的文件缓存起来
    public static void cacheSendFiles(List<FileEntry2> fileList) {
        // Converts the entries to the string form described at pendingSendNames.
        int sz = fileList.size();
        ArrayList<String> filenames = new ArrayList<String>();
        for (int i = 0; i < sz; ++i) {
            if (fileList.get(i) instanceof ApkFileEntry) {
                ApkFileEntry f = (ApkFileEntry) fileList.get(i);
                // For example, an APK entry with path "/data/app/x/base.apk" and name "Notes"
                // becomes "/data/app/x/base.apk\nNotes.apk".
                filenames.add(f.getPath() + "\n" + f.getName() + ".apk");
            } else {
                filenames.add(fileList.get(i).getPath());
            }
        }

        sz = filenames.size();
        // An empty input leaves the previous pending list untouched rather than clearing it.
        if (sz == 0)
            return;

        pendingSendNames.clear();
        pendingSendNames.addAll(filenames);
    }

    /**
     * 用于打开发送文件主窗口
     *
     * @param ctx 「上下文」
     * @param fileList {@link FileEntry2}
     */
    public static void startSendActivity(Context ctx, List<FileEntry2> fileList) {
        // The files are cached before the activity starts, because the new screen gets them only
        // through the static list and not through the intent.
        cacheSendFiles(fileList);

        Intent intent = new Intent();
        intent.setClass(ctx, FileTransferSendActivity.class);
        ctx.startActivity(intent);

    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    protected void addMenuItems(List<MenuItem2> list) {
        // The receive screen (which runs the receiver) and the transfer settings.
        list.add(openerItem(R.drawable.toolbar_extractto, R.string.transfer_receive_title, FileTransferReceiveActivity.class));
        list.add(openerItem(R.drawable.toolbar_setting, R.string.transfer_settings_title, FileTransferSettingActivity.class));
    }

    private MenuItem2 openerItem(int icon, int title, final Class<?> screen) {
        return new MenuItem2(icon, title).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                startActivity(new Intent(FileTransferSendActivity.this, screen));
                return true;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow asks for the same confirmation as the back key.
        if (item.getItemId() == android.R.id.home) {
            showExitDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showExitDialog(){
        new BaseDialog.AlertDialogBuilder(this)
                .setTitle(R.string.message_hint)
                .setMessage(getString(R.string.sender_back_msg))
                .setPositiveButton(R.string.confirm_yes,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirming abandons the send: the file selection is reset and
                                // the queued paths are dropped before the screen closes.
                                ExplorerPageView.resetSelection();
                                pendingSendNames.clear();
                                dialog.dismiss();
                                finish();
                            }
                        })
                .setNegativeButton(R.string.confirm_no, null).show();
    }


    public static void launchSend(Activity curActivity, List<FileEntry2> fileList, boolean isFirstClick) {

        // The name dialog appears only when no account name is set and the caller reports a first
        // click. Otherwise the files are cached and the screen opens directly.
        final boolean willShowDialog = !AppSettings.getInstance().isAccountNameSet() && isFirstClick;
        if (willShowDialog) {
            showNameDialog(curActivity,isFirstClick,fileList);
        } else {
            startSendActivity(curActivity, fileList);
        }
    }


    public static void showNameDialog(final Activity activity, final boolean isFirstClick, final List<FileEntry2> fileList){
        // A null or finishing activity cannot host the dialog, so the call does nothing.
        if (activity == null || activity.isFinishing()){
            return;
        }
        final BaseDialog dialog = new BaseDialog.AlertDialogBuilder(activity).create();
        dialog.setTitle(activity.getString(R.string.sender_setting_account_title));
        LayoutInflater inflater = ThemedLayoutInflater.wrap(activity);
        View view = inflater.inflate(R.layout.file_transfer_name_setting,
                null);
        dialog.setContentView(view);
        final EditText accountEdit = view.findViewById(R.id.edit_text_account);
        // The filter limits the name to 18 bytes of String.getBytes(), not 18 characters. The
        // LengthFilter parent's own filter is never called.
        accountEdit.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(18) {
                    private long lastToast = 0;

                    @Override
                    public CharSequence filter(CharSequence source, int start,
                                               int end, Spanned dest, int dstart, int dend) {
                        // The bytes the field keeps outside the replaced range dstart..dend.
                        int destLength = dest.subSequence(0, dstart).toString()
                                .getBytes().length
                                + dest.subSequence(dend, dest.length()).toString()
                                .getBytes().length;
                        int srcLength = source.subSequence(start, end).toString()
                                .getBytes().length;
                        // The byte room left. Example: 12 bytes kept and "中文字" typed, which is 9
                        // bytes in UTF-8, gives keep 6, so the loop below trims the input.
                        int keep = 18 - destLength;
                        if (keep <= 0) {
                            long now = System.currentTimeMillis();
                            // The too-long toast is shown at most once per second while typing
                            // keeps hitting the limit.
                            if (now - lastToast > 1000) {
                                ToastUtils
                                        .showToast(activity, activity.getString(
                                                R.string.msg_filename_too_long),
                                                Toast.LENGTH_SHORT);
                                lastToast = now;
                            }
                            return "";
                        } else if (keep >= srcLength) {
                            // Returning null accepts the input unchanged.
                            return null;
                        } else {
                            if (end <= start)
                                return "";
                            // Trims characters from the end until the result fits. Continuing the
                            // example, "中文" is 6 bytes and 12 + 6 = 18, so "中文" is inserted.
                            while (destLength + srcLength > 18) {
                                --end;
                                // An extra step back when a high surrogate sits at the new end, so
                                // a surrogate pair is never split in half.
                                if (end > start && Character.isHighSurrogate(source.charAt(end - 1)))
                                    --end;
                                if (end <= start)
                                    return "";
                                srcLength = source
                                        .subSequence(start, end)
                                        .toString()
                                        .getBytes().length;
                            }
                            return source.subSequence(start, end);
                        }
                    }
                }});
        // The text is set after the filter is installed, so the default name also passes the
        // 18-byte limit.
        accountEdit.setText(activity
                .getString(R.string.sender_default_user_name));
        final ImageView closeBtn = (ImageView) view
                .findViewById(R.id.close_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                accountEdit.setText("");
            }
        });
        accountEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is shown only while the field holds text.
                if (accountEdit.getText().length() > 0) {
                    closeBtn.setVisibility(View.VISIBLE);
                } else {
                    closeBtn.setVisibility(View.INVISIBLE);
                }
            }
        });

        dialog.setSingleButton(
                activity.getString(R.string.confirm_ok),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An empty name is rejected with a toast and nothing is saved.
                        if (TextUtils.isEmpty(accountEdit.getText())) {
                            ToastUtils.showToast(activity,
                                    activity.getString(R.string.sender_account_null_str),
                                    Toast.LENGTH_SHORT);
                        } else {
                            String newAccount = accountEdit.getText()
                                    .toString();
                            AppSettings.getInstance().setAccountName(newAccount);
                            AppSettings.getInstance().markAccountNameSet();
                            dialog.dismiss();

                            // When the dialog was opened by the send screen, the scan onCreate
                            // held back starts now. When it was opened from launchSend, the screen
                            // is opened with the given files.
                            if (activity instanceof FileTransferSendActivity) {
                                ((FileTransferSendActivity)activity).radarView.startScan();
                                ((FileTransferSendActivity)activity).startScanning();
                            }else if(isFirstClick){
                                startSendActivity(activity, fileList);
                            }
                        }
                    }
                });
        dialog.show();
    }


    /**
     * 传入文件处理
     *
     */
    private boolean parseIntentFiles() {
        // Returns false for any intent that isn't a send or send-multiple action, and leaves
        // pendingSendNames as the static entry points set it.
        String action = getIntent().getAction();
        ArrayList<String> srcResult = new ArrayList<String>();
        boolean isShareEs = getIntent().getBooleanExtra("fromEs", false);
        if (Intent.ACTION_SEND.equals(action)) {
            // single
            if(!isShareEs) {
                Uri stream = (Uri) getIntent().getParcelableExtra(
                        Intent.EXTRA_STREAM);
                if (stream == null){
                    // finish() only schedules closing the screen. The method still runs on and
                    // returns true.
                    finish();
                }else if(!collectUriPath(srcResult, stream)) {
                    finish();
                }
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
            // multiple
            if(!isShareEs) {
                ArrayList<Uri> streams = getIntent().getParcelableArrayListExtra(
                        Intent.EXTRA_STREAM);
                if (streams == null){
                    finish();
                }else {
                    for (Uri stream: streams) {
                        // A single unreadable stream closes the screen, but the rest are still
                        // collected.
                        if(!collectUriPath(srcResult, stream)) {
                            finish();
                        }
                    }
                }
            }
        } else {
            return false;
        }
        StatisticsManager.getInstance().onActiveEvent("act3", "es_sender_from_sharing");
        AnalyticsTracker.getInstance().trackEvent("sender_pos", "share", true);

        // A share that produced no usable path closes the screen. Otherwise the collected paths
        // replace the pending list.
        if(!isShareEs){
            pendingSendNames.clear();
            if (srcResult.size() > 0) {
                pendingSendNames.addAll(srcResult);
            }else{
                finish();
            }
        }

        return true;
    }


    /**
     * Turns a stream Uri into a pending entry and returns whether it succeeded. For any scheme
     * other than content, the Uri path is used as the file path. For content, only the MediaStore
     * authority and "com.dalnovan.fileu" are accepted, and the path is read from the DATA column
     * of the query.
     */
    private boolean collectUriPath(List<String> srcResult, Uri stream) {
        if (stream == null) return false;

        String filePath = null;
        filePath = stream.getPath();
        FileSystemManager manager = FileSystemManager.getInstance(this);
        String scheme = stream.getScheme();
        if (scheme != null && scheme.startsWith(ContentResolver.SCHEME_CONTENT)) {
            String authority = stream.getHost();
            if (authority.equals(MediaStore.AUTHORITY)
                    || "com.dalnovan.fileu".equals(authority)) {
                Cursor cursor = null;
                try {
                    String[] proj = {MediaStore.Images.Media.DATA};
                    cursor = getContentResolver().query(stream, proj, null, null, null);
                    if (cursor == null) {
                        return false;
                    }
                    // Only the first row of the cursor is read.
                    cursor.moveToNext();
                    int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    filePath = cursor.getString(columnIndex);
                } catch (Exception e) {
                    return false;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }else{
                // Any other content provider is refused, and the screen closes after a toast.
                ToastUtils.showToast(this, R.string.operation_not_supported_message, Toast.LENGTH_LONG);
                finish();
                return false;
            }
        }

        // The path must resolve through FileSystemManager. APK entries get the same path, newline
        // and name form as cacheSendFiles.
        FileEntry2 file = manager.getFile(filePath);
        if (file != null) {
            if (file instanceof ApkFileEntry) {
                ApkFileEntry f = (ApkFileEntry) file;
                srcResult.add(f.getPath() + "\n" + f.getName() + ".apk");
            } else {
                srcResult.add(file.getPath());
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * A help dialog with just a dismiss button, opened from the underlined "no friend found" hint.
     */
    private void showNoFriendHint() {
        final BaseDialog d = new BaseDialog(this);
        d.setTitle(null);
        d.setContentView(R.layout.sender_use_send_hint_content);
        d.setSingleButton(getString(R.string.sender_do_not_search_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        d.show();
    }

}
