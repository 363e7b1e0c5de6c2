/*
 * Fills the blank text and icon fields of three scene info objects with string and drawable
 * resources before they are shown. Values that are already non-empty are kept, but backgrounds,
 * colours and secondary texts are set unconditionally each time.
 */
package managerfile;

import android.text.TextUtils;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.app.scene.info.show.InfoShowSceneNotification;
import com.dalnovan.filemanager.pop.app.scene.show.dialog.style.SceneDialogStyle02;
import com.dalnovan.filemanager.pop.app.scene.show.fullScreen.style.SceneFullScreenStyle02;

public class FileNotifyStyles {
    public static void applyDialogStyle(SceneDialogStyle02.InfoShowSceneDialogStyle02 info) {
        // An empty button, message or title each falls back to the confirm_ok string.
        if(TextUtils.isEmpty(info.btn)) {
            info.btn = AppContexts.getString(R.string.confirm_ok);
        }
        if(TextUtils.isEmpty(info.msg)) {
            info.msg = AppContexts.getString(R.string.confirm_ok);
        }
        if(TextUtils.isEmpty(info.title)) {
            info.title = AppContexts.getString(R.string.confirm_ok);
        }
        // The icon string is tested, but the resource id is set. When an icon string is present,
        // iconId is left unchanged.
        if(TextUtils.isEmpty(info.icon)) {
            info.iconId = R.drawable.img_file_notify_dialog;
        }
        // The top background and both switch labels are overwritten whether or not they were
        // already set.
        info.topBg = R.drawable.file_notify_guide_dialog_top_bg;
        info.switchTxt1 = AppContexts.getString(R.string.file_notify_guide_dialog_switch_button_float);
        info.switchTxt2 = AppContexts.getString(R.string.file_notify_guide_dialog_switch_button_notification);
    }
    public static void applyNotificationStyle(InfoShowSceneNotification info, int fileCount) {
        if(TextUtils.isEmpty(info.btn)) {
            info.btn = AppContexts.getString(R.string.confirm_ok);
        }
        if(TextUtils.isEmpty(info.msg)) {
            info.msg = AppContexts.getString(R.string.confirm_ok);
        }
        if(TextUtils.isEmpty(info.title)) {
            // The fallback passes fileCount as a format argument to the confirm_ok resource.
            info.title = AppContexts.getString(R.string.confirm_ok, fileCount);
        } else{
            // A title that is already present is used as a format pattern. For example, "%d new
            // files" with a fileCount of 3 gives "3 new files", and a title with no specifier
            // comes back unchanged.
            info.title = String.format(info.title, fileCount);
        }
        if(TextUtils.isEmpty(info.icon)) {
            info.iconId = R.drawable.img_file_notify_dialog;
        }
    }

    public static void applyFullScreenStyle(SceneFullScreenStyle02.InfoShowSceneFullScreenStyle02 info, String fileTitle) {
        if(TextUtils.isEmpty(info.title)) {
            info.title = AppContexts.getString(R.string.scene_fs_file_notify_title_02);
        }
        // As in the dialog style, only iconId is filled, and only when the icon string is empty.
        if(TextUtils.isEmpty(info.icon)) {
            info.iconId = R.drawable.scene_fs_style_02_middle_img;
        }
        if(TextUtils.isEmpty(info.msg)) {
            info.msg = AppContexts.getString(R.string.scene_fs_file_notify_msg_1_02);
        }
        // The second and third message lines are always taken from resources, unlike the first
        // line.
        info.msg02 = AppContexts.getString(R.string.scene_fs_file_notify_msg_2_02);
        info.msg03 = AppContexts.getString(R.string.scene_fs_file_notify_msg_3_02);
        if(TextUtils.isEmpty(info.btn)) {
            info.btn = AppContexts.getString(R.string.scene_fs_file_notify_btn_02);
        }

        // Background, colours and button drawable are resource ids applied on every call.
        info.rootBg = R.drawable.scene_fs_style_02_bg;
        info.titleColor = R.color.c_0b54e6;
        info.msgColor = R.color.c_cc000000;
        info.msgIcon = R.drawable.cut_circle_blue;
        info.btnIcon = R.drawable.btn_100_04_selector;
        info.btnColor = R.color.c_ffffff;
    }
}
