package managerfile;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.dalnovan.filemanager.pop.app.scene.info.show.InfoShowSceneDialog;
import com.dalnovan.filemanager.pop.app.scene.show.dialog.SceneDialogActivity;
import com.dalnovan.filemanager.pop.app.unlock.UnlockController;
import com.dalnovan.filemanager.ui.dialog.BaseDialog;

/**
 * A scene shown as a dialog over the activity it was started from; from outside the app's screens
 * it opens in SceneDialogActivity. The button answers setListener with type 3, closing with type 2.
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
            context.startActivity(new Intent(context, SceneDialogActivity.class)
                    .putExtra("title", info.title).putExtra("msg", info.msg).putExtra("btn", info.btn)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return;
        }
        final boolean[] answered = {false};
        BaseDialog dialog = new BaseDialog.AlertDialogBuilder(context)
                .setTitle(info.title)
                .setMessage(info.msg)
                .setPositiveButton(info.btn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        answered[0] = true;
                        d.dismiss();
                        setListener(new SceneCallback(3));
                    }
                }).create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (!answered[0]) {
                    setListener(new SceneCallback(2));
                }
            }
        });
        UnlockController.getInstance().open(dialog);
    }

    /** Gets the dialog's answer; subclasses act on it. */
    public void setListener(SceneCallback callback) {
    }
}
