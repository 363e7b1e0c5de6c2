package com.dalnovan.filemanager.pop.app.scene.show.fullScreen;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnovan.filemanager.pop.app.scene.info.show.InfoShowSceneFullScreen;
import com.dalnovan.filemanager.pop.app.scene.show.fullScreen.style.SceneFullScreenStyle02;
import com.ex.file.explorer.file.manager.fileexplorer.R;

import managerfile.BaseFullScreenScene;
import managerfile.SceneCallback;

/**
 * Shows the pending full-screen scene: icon, title, messages and its button (answer type 3).
 */
public class SceneFullScreenActivity extends Activity {
    public static BaseFullScreenScene scene;
    public static SceneFullScreenActivity current;
    private BaseFullScreenScene shown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shown = scene;
        scene = null;
        if (shown == null) {
            finish();
            return;
        }
        current = this;
        setContentView(R.layout.scene_full_screen);
        InfoShowSceneFullScreen info = shown.getInfo();
        TextView title = findViewById(R.id.fs_title);
        TextView msg = findViewById(R.id.fs_msg);
        TextView msg02 = findViewById(R.id.fs_msg02);
        TextView msg03 = findViewById(R.id.fs_msg03);
        Button btn = findViewById(R.id.fs_btn);
        ImageView icon = findViewById(R.id.fs_icon);
        title.setText(info.title);
        msg.setText(info.msg);
        btn.setText(info.btn);
        if (info.iconId != 0) {
            icon.setImageResource(info.iconId);
        }
        if (info instanceof SceneFullScreenStyle02.InfoShowSceneFullScreenStyle02) {
            SceneFullScreenStyle02.InfoShowSceneFullScreenStyle02 style = (SceneFullScreenStyle02.InfoShowSceneFullScreenStyle02) info;
            msg02.setText(style.msg02);
            msg03.setText(style.msg03);
            findViewById(R.id.fs_root).setBackgroundResource(style.rootBg);
            title.setTextColor(getResources().getColor(style.titleColor));
            for (TextView line : new TextView[]{msg, msg02, msg03}) {
                line.setTextColor(getResources().getColor(style.msgColor));
                line.setCompoundDrawablesWithIntrinsicBounds(style.msgIcon, 0, 0, 0);
            }
            btn.setBackgroundResource(style.btnIcon);
            btn.setTextColor(getResources().getColor(style.btnColor));
        } else {
            msg02.setVisibility(View.GONE);
            msg03.setVisibility(View.GONE);
        }
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shown.handleResult(new SceneCallback(3));
            }
        });
        shown.onShow();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (current == this) {
            current = null;
        }
        if (shown != null) {
            shown.onDismiss();
        }
    }
}
