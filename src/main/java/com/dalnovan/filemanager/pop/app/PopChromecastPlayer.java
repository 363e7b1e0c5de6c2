/*
 * Forwards an incoming file URI to the app's video, audio or image viewer, marked for Chromecast
 * playback, then closes itself. The new intent carries the caller's action and data, a Chromecast
 * flag and a stream URL built from the path.
 */
package com.dalnovan.filemanager.pop.app;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.app.imageviewer.ViewImage21;
import com.dalnovan.filemanager.ui.view.ToastUtils;
import com.dalnovan.filemanager.util.FileTypeUtils;
import com.dalnovan.filemanager.util.PathUtils;

public class PopChromecastPlayer extends com.dalnovan.filemanager.pop.esclasses.BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // With no data there is no path to classify, so the activity ends at once.
        if (getIntent().getData() == null) {
            finish();
            return;
        }

        Class activity = null;
        String path = getIntent().getData().getPath();

            // Checks run video, then audio, then image, and the first match wins; a path matching
            // none leaves activity null.
            if(FileTypeUtils.isVideo(path)) {
                activity = PopVideoPlayer.class;
            }
            else if(FileTypeUtils.isAudio(path)) {
                activity = PopAudioPlayer.class;
            }
            else if(FileTypeUtils.isImage(path)) {
                activity = ViewImage21.class;
            }

                if(activity != null) {
                    Intent intent = new Intent(this, activity);
                    // These flags copy the caller's action and data onto the new intent, so the
                    // viewer sees the same URI.
                    intent.fillIn(getIntent(), Intent.FILL_IN_ACTION | Intent.FILL_IN_DATA);
                    intent.putExtra("Chromecast", true);
                    intent.putExtra("ChromecastUrl", PathUtils.getStreamUrl(path, true));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                else {
                        ToastUtils.showToast(this, R.string.operation_not_supported_message, Toast.LENGTH_LONG);
                }

        // Every branch ends here: the viewer started, it failed to launch, or the type was
        // unsupported.
        finish();
    }

}
