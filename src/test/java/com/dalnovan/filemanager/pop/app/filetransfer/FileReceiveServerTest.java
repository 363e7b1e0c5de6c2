package com.dalnovan.filemanager.pop.app.filetransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.manager.fs.FileEntry2;

import com.dalnovan.filemanager.pop.AppSettings;
import com.dalnovan.filemanager.pop.FileExplorerApplication;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import managerfile.FileReceiveServer;
import managerfile.FileTransferManager;
import managerfile.TransferRecord;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = FileExplorerApplication.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FileReceiveServerTest {

    @org.junit.Before
    public void grantStorage() {
        com.dalnovan.filemanager.TestStorage.grantAllFilesAccess();
    }
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        FileReceiveServer.stop();
        FileTransferManager.getInstance().reset();
    }

    private static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    private String post(byte[] body, String name, String sender) throws Exception {
        try (Socket socket = new Socket("127.0.0.1", FileReceiveServer.port)) {
            OutputStream os = socket.getOutputStream();
            os.write(("MYPOST /" + name + " HTTP/1.1\r\nContent-Type: application/octet-stream\r\nContent-Length: "
                    + body.length + "\r\nfiles-number: 1\r\nitems-number: 1\r\nsender-name: " + sender
                    + "\r\n\r\n").getBytes("UTF-8"));
            os.flush();
            String status = FileReceiveServer.readLine2(socket.getInputStream());
            if (status.contains(" 200 ")) {
                os.write(body);
                os.flush();
                socket.shutdownOutput();
                while (socket.getInputStream().read() >= 0) {
                }
            }
            return status;
        }
    }

    @Test
    public void receivedFileLandsInSaveFolderWithHistoryRow() throws Exception {
        File save = tmp.newFolder("recv");
        ShadowEnvironment.setExternalStorageState("mounted");
        ShadowStatFs.registerStats(save, 100000, 100000, 100000);
        AppSettings.getInstance().setTransferStoragePath(save.getPath());
        FileReceiveServer.port = freePort();
        Robolectric.buildActivity(FileTransferReceiveActivity.class).setup();

        String status = post("hello peer".getBytes("UTF-8"), "note.txt", "alice");
        assertTrue(status, status.contains(" 200 "));
        File got = new File(save, "note.txt");
        for (int i = 0; i < 100 && getRecords().isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertEquals("hello peer", new String(Files.readAllBytes(got.toPath()), "UTF-8"));
        List<TransferRecord> rows = getRecords().values().iterator().next();
        assertEquals(got.getPath(), rows.get(0).filePath);
        assertEquals("alice", rows.get(0).userName);
    }

    @Test
    public void lowSpaceRefusesButServerKeepsAccepting() throws Exception {
        File save = tmp.newFolder("full");
        ShadowStatFs.registerStats(save, 1, 0, 0);
        AppSettings.getInstance().setTransferStoragePath(save.getPath());
        FileReceiveServer.port = freePort();
        Robolectric.buildActivity(FileTransferReceiveActivity.class).setup();

        assertTrue(post(new byte[10], "a.bin", "bob").startsWith("HTTP/1.1 500"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(post(new byte[10], "b.bin", "bob").startsWith("HTTP/1.1 500"));
        assertTrue(!new File(save, "a.bin").exists());
    }

    @Test
    public void unnamedSenderIsAskedAndChosenFolderMustHaveRoom() throws Exception {
        File inbox = new File(android.os.Environment.getExternalStorageDirectory(), "inbox");
        inbox.mkdirs();
        ShadowStatFs.registerStats(inbox, 1, 0, 0);
        FileReceiveServer.port = freePort();
        Robolectric.buildActivity(FileTransferReceiveActivity.class).setup();

        assertTrue(askAndChoose("a.bin", "inbox").startsWith("HTTP/1.1 404"));
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog()
                instanceof com.dalnovan.filemanager.ui.dialog.SpaceNotEnoughDialog);
        assertTrue(!new File(inbox, "a.bin").exists());

        ShadowStatFs.registerStats(inbox, 100, 100, 100);
        assertTrue(askAndChoose("b.bin", "inbox").contains(" 200 "));
        assertEquals("data", new String(Files.readAllBytes(new File(inbox, "b.bin").toPath()), "UTF-8"));
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().startsWith("Task-")) {
                t.join(5000);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Posts "data" from an unnamed sender, accepts the question and picks the folder row in the chooser. */
    private String askAndChoose(final String name, String folder) throws Exception {
        final String[] status = new String[1];
        Thread sender = new Thread() {
            @Override
            public void run() {
                try {
                    status[0] = post("data".getBytes("UTF-8"), name, "");
                } catch (Exception e) {
                    status[0] = e.toString();
                }
            }
        };
        android.app.Dialog before = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        sender.start();
        android.app.Dialog asked = before;
        for (int i = 0; i < 100 && asked == before; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            asked = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        }
        assertEquals("ItemAcceptDialog", asked.getClass().getSimpleName());
        ((com.dalnovan.filemanager.ui.dialog.BaseDialog) asked).getConfirmButton().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        com.dalnovan.filemanager.widget.FileChooserDialog chooser =
                (com.dalnovan.filemanager.widget.FileChooserDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.ListView rows = findList(chooser.getWindow().getDecorView());
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (folder.equals(rows.getAdapter().getItem(i))) {
                rows.performItemClick(null, i, i);
            }
        }
        chooser.getConfirmButton().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        sender.join(10000);
        return status[0];
    }

    private static android.widget.ListView findList(android.view.View v) {
        if (v instanceof android.widget.ListView) {
            return (android.widget.ListView) v;
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            android.widget.ListView found = findList(((android.view.ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void receiveScreenListsHistoryAndClearEmptiesIt() throws Exception {
        FileTransferManager m = FileTransferManager.getInstance();
        m.addRecord("/s/a.txt", 1, 1000, "bob", 0, "g1", "a.txt");
        m.addRecord("/s/b.txt", 1, 2000, "amy", 1, "g2", "b.txt");
        FileReceiveServer.port = freePort();
        FileTransferReceiveActivity a = Robolectric.buildActivity(FileTransferReceiveActivity.class).setup().get();
        RecyclerView list = (RecyclerView) a.findViewById(R.id.transfer_history);
        assertEquals(2, list.getAdapter().getItemCount());

        a.findViewById(R.id.transfer_history_clear).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(getRecords().isEmpty());
    }

    @Test
    public void sendScreenSendsToReceiverOnThisMachine() throws Exception {
        File save = tmp.newFolder("in");
        ShadowEnvironment.setExternalStorageState("mounted");
        ShadowStatFs.registerStats(save, 100000, 100000, 100000);
        AppSettings.getInstance().setTransferStoragePath(save.getPath());
        FileReceiveServer.port = freePort();
        Robolectric.buildActivity(FileTransferReceiveActivity.class).setup();
        File src = tmp.newFile("photo.jpg");
        Files.write(src.toPath(), "jpeg bytes".getBytes("UTF-8"));

        FileTransferSendActivity.cacheSendFiles(Collections.singletonList(new FileEntry2(src.getPath())));
        Intent send = new Intent(FileExplorerApplication.getInstance(), FileTransferProcessActivity.class)
                .putExtra("receive", false).putExtra("peer_name", "me").putExtra("peer_address", "127.0.0.1");
        Robolectric.buildActivity(FileTransferProcessActivity.class, send).setup();

        File got = new File(save, "photo.jpg");
        for (int i = 0; i < 100 && rowCount() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("jpeg bytes", new String(Files.readAllBytes(got.toPath()), "UTF-8"));
        assertEquals(2, rowCount());
    }

    @Test
    public void mainMenuOpensSendPickerWhoseCheckedFileGoesToSendScreen() throws Exception {
        File note = new File(android.os.Environment.getExternalStorageDirectory(), "note.txt");
        note.getParentFile().mkdirs();
        Files.write(note.toPath(), "hi".getBytes("UTF-8"));
        AppSettings.getInstance().markAccountNameSet();
        com.dalnovan.filemanager.pop.view.FileExplorerActivity main =
                Robolectric.buildActivity(com.dalnovan.filemanager.pop.view.FileExplorerActivity.class).setup().get();
        main.findViewById(R.id.main_menu_btn).performClick();
        org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu().getMenu()
                .performIdentifierAction(managerfile.MainAddressBarController.MENU_SEND_FILES, 0);
        Intent picker = shadowOf(main).getNextStartedActivity();
        TransferFileSelectActivity select = Robolectric.buildActivity(TransferFileSelectActivity.class, picker).setup().get();
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) select.findViewById(R.id.activity_file_viewpager);
        pager.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1600, android.view.View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 480, 1600);
        RecyclerView files = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (((RecyclerView) pager.getChildAt(i)).getAdapter() instanceof managerfile.HeaderAdapter) {
                files = (RecyclerView) pager.getChildAt(i);
            }
        }
        // the other pages count their kind of file into the category row above the files
        for (int i = 0; i < 100 && (countedCategories(files) < 4 || files.getAdapter().getItemCount() < 3); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(4, countedCategories(files));
        int at = 2;
        while (!"note.txt".equals(((android.widget.TextView) files.findViewHolderForAdapterPosition(at).itemView
                .findViewById(R.id.message)).getText().toString())) {
            at++;
        }
        android.widget.TextView confirm = (android.widget.TextView) select.findViewById(R.id.confirm_btn);
        confirm.performClick();
        assertEquals(select.getString(R.string.msg_one_item_selected_at_least), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(select).getNextStartedActivity());
        files.findViewHolderForAdapterPosition(at).itemView.performClick();
        assertTrue(confirm.getText().toString().endsWith("(1)"));

        confirm.performClick();
        assertEquals(FileTransferSendActivity.class.getName(), shadowOf(select).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Collections.singletonList(note.getPath()), FileTransferSendActivity.pendingSendNames);
    }

    @Test
    public void lanSwitchStartsReceiverAndSendByLanListsThePeerThatIntroducedItself() throws Exception {
        FileReceiveServer.port = freePort();
        AppSettings.getInstance().markAccountNameSet();
        FileTransferSettingActivity settings = Robolectric.buildActivity(FileTransferSettingActivity.class).setup().get();
        settings.findViewById(R.id.switchWidget_transfer_via_LAN).performClick();
        assertTrue(AppSettings.getInstance().isTransferViaLan());
        try (Socket socket = new Socket("127.0.0.1", FileReceiveServer.port)) {
            socket.getOutputStream().write("GET /hostname HTTP/1.1\r\nContent-Length: 4\r\n\r\nbob\n".getBytes("UTF-8"));
            String answer = FileReceiveServer.readLine2(socket.getInputStream());
            assertTrue(answer, answer.contains(" 200 "));
            while (socket.getInputStream().read() >= 0) {
            }
        }
        for (int i = 0; i < 100 && managerfile.TransferManager.getHosts().isEmpty(); i++) {
            Thread.sleep(20);
        }

        File doc = tmp.newFile("doc.txt");
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_STREAM, android.net.Uri.fromFile(doc));
        com.dalnovan.filemanager.pop.app.ESFileSharingActivity chooser = Robolectric.buildActivity(
                com.dalnovan.filemanager.pop.app.ESFileSharingActivity.class, share).setup().get();
        com.dalnovan.filemanager.TestViews.dialogItems().performItemClick(null, 0, 0);  // Send by LAN
        Intent forwarded = shadowOf(chooser).getNextStartedActivity();
        assertEquals(com.dalnovan.filemanager.pop.app.LocalFileSharingActivity.class.getName(), forwarded.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<com.dalnovan.filemanager.pop.app.LocalFileSharingActivity> sender =
                Robolectric.buildActivity(com.dalnovan.filemanager.pop.app.LocalFileSharingActivity.class, forwarded).setup();
        assertEquals(Collections.singletonList(doc.getPath()), FileTransferSendActivity.pendingSendNames);
        android.view.ViewGroup peers = (android.view.ViewGroup) sender.get().findViewById(R.id.layout_container_frame);
        for (int i = 0; i < 20 && peers.getChildCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        assertEquals("bob", ((android.widget.TextView) peers.getChildAt(0)).getText().toString());

        peers.getChildAt(0).performClick();
        Intent process = shadowOf(sender.get()).getNextStartedActivity();
        assertEquals(FileTransferProcessActivity.class.getName(), process.getComponent().getClassName());
        assertEquals("127.0.0.1", process.getStringExtra("peer_address"));
        sender.destroy();
    }

    private static int countedCategories(RecyclerView files) {
        files.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1600, android.view.View.MeasureSpec.EXACTLY));
        files.layout(0, 0, 480, 1600);
        android.view.ViewGroup row = (android.view.ViewGroup) files.findViewHolderForAdapterPosition(1).itemView;
        int counted = 0;
        for (int i = 0; i < row.getChildCount(); i++) {
            if (((android.widget.TextView) row.getChildAt(i).findViewById(R.id.message)).getText().toString().endsWith(")")) {
                counted++;
            }
        }
        return counted;
    }

    private int rowCount() {
        int n = 0;
        for (List<TransferRecord> group : getRecords().values()) {
            n += group.size();
        }
        return n;
    }

    private Map<String, List<TransferRecord>> getRecords() {
        return FileTransferManager.getInstance().getRecords();
    }

    @Test
    public void renamingDropsAWholeEmojiThatNoLongerFitsTheByteLimit() {
        FileTransferSettingActivity settings = Robolectric.buildActivity(FileTransferSettingActivity.class).setup().get();
        settings.findViewById(R.id.setting_rename).performClick();
        com.dalnovan.filemanager.ui.dialog.BaseDialog dialog =
                (com.dalnovan.filemanager.ui.dialog.BaseDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.EditText name = dialog.findViewById(R.id.edit_text_account);
        name.setText("abcdefghijklmnop");  // 16 of the 18 bytes
        name.append("\uD83D\uDE00");       // an emoji of 4 bytes
        dialog.getConfirmButton().performClick();
        assertEquals("abcdefghijklmnop", AppSettings.getInstance().getAccountName());
    }
}
