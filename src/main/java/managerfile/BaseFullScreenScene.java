package managerfile;

import android.content.Context;
import android.content.Intent;

import com.dalnovan.filemanager.pop.app.scene.info.show.InfoShowSceneFullScreen;
import com.dalnovan.filemanager.pop.app.scene.show.fullScreen.SceneFullScreenActivity;

/**
 * A scene shown as a full-screen page (SceneFullScreenActivity). Its button answers handleResult
 * with type 3; closing the page calls onDismiss.
 */
public class BaseFullScreenScene {
    protected final Context context;
    protected final InfoShowSceneFullScreen info;

    public BaseFullScreenScene(Context context, InfoShowSceneFullScreen info) {
        this.context = context;
        this.info = info;
    }

    public boolean canShow() {
        return info != null;
    }

    public InfoShowSceneFullScreen getInfo() {
        return info;
    }

    public void show() {
        SceneFullScreenActivity.scene = this;
        context.startActivity(new Intent(context, SceneFullScreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Called once the page is up. */
    public void onShow() {
    }

    public void handleResult(SceneCallback callback) {
    }

    public void closeScene() {
        SceneFullScreenActivity page = SceneFullScreenActivity.current;
        if (page != null) {
            page.finish();
        }
    }

    public void onDismiss() {
    }
}
