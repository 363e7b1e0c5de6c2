package managerfile;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.dalnovan.filemanager.pop.app.scene.info.show.InfoShowSceneDialog;
import com.dalnovan.filemanager.pop.app.scene.show.dialog.SceneDialogActivity;
import com.dalnovan.filemanager.pop.app.scene.show.dialog.style.SceneDialogStyle02;
import com.dalnovan.filemanager.pop.app.unlock.UnlockController;
import com.dalnovan.filemanager.ui.dialog.BaseDialog;

/**
 * A scene shown as a dialog over the activity it was started from; from outside the app's screens
 * it opens over SceneDialogActivity. The button answers setListener with type 3 (style 02: with
 * its two switches, a DialogSceneResult), closing with type 2.
 */
public class BaseDialogScene {
    protected final Context context;
    protected final InfoShowSceneDialog info;

    public BaseDialogScene(Context context, InfoShowSceneDialog info) {
        this.context = context;
        this.info = info;
    }

    public boolean isAvailable() {
        return info != null;
    }

    public void show() {
        if (!(context instanceof Activity)) {
            SceneDialogActivity.scene = this;
            context.startActivity(new Intent(context, SceneDialogActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return;
        }
        open(context);
    }

    /** Puts the dialog up over the activity; the host SceneDialogActivity closes with it. */
    public void open(final Context context) {
        final boolean[] answered = {false};
        final CheckBox[] switches = new CheckBox[2];
        BaseDialog.AlertDialogBuilder builder = new BaseDialog.AlertDialogBuilder(context)
                .setTitle(info.title)
                .setMessage(info.msg);
        if (info instanceof SceneDialogStyle02.InfoShowSceneDialogStyle02) {
            SceneDialogStyle02.InfoShowSceneDialogStyle02 style = (SceneDialogStyle02.InfoShowSceneDialogStyle02) info;
            LinearLayout box = new LinearLayout(context);
            box.setOrientation(LinearLayout.VERTICAL);
            String[] texts = {style.switchTxt1, style.switchTxt2};
            for (int i = 0; i < switches.length; i++) {
                switches[i] = new CheckBox(context);
                switches[i].setText(texts[i]);
                box.addView(switches[i]);
            }
            builder.setView(box);
        }
        BaseDialog dialog = builder.setPositiveButton(info.btn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        answered[0] = true;
                        d.dismiss();
                        setListener(switches[0] == null ? new SceneCallback(3)
                                : new DialogSceneResult(3, switches[0].isChecked(), switches[1].isChecked()));
                    }
                }).create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (!answered[0]) {
                    setListener(new SceneCallback(2));
                }
                if (context instanceof SceneDialogActivity) {
                    ((Activity) context).finish();
                }
            }
        });
        UnlockController.getInstance().open(dialog);
    }

    /** Gets the dialog's answer; subclasses act on it. */
    public void setListener(SceneCallback callback) {
    }
}
