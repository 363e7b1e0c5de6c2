package com.dalnovan.filemanager.dlna;

import android.content.Intent;
import android.net.Uri;

import com.dalnovan.filemanager.pop.FileExplorerApplication;
import com.dalnovan.filemanager.util.FileTypeUtils;

/** Opens a cast URI in the player that handles its type. */
public class ESMediaPlayers {
    public static void play(String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(uri), FileTypeUtils.getMimeType(FileTypeUtils.getFileType(uri)));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        FileExplorerApplication.getInstance().startActivity(intent);
    }
}
