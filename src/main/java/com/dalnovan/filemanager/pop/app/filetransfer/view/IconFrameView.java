package com.dalnovan.filemanager.pop.app.filetransfer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import managerfile.PeerInfo;

/** Shows one tappable entry per peer found around the radar. */
public class IconFrameView extends LinearLayout {
    private IconClickListener listener;

    public IconFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setIconClickListener(IconClickListener listener) {
        this.listener = listener;
    }

    public void addIcon(final PeerInfo info) {
        TextView icon = new TextView(getContext());
        icon.setText(info.name);
        icon.setTag(info);
        icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onIconClick(info);
                }
            }
        });
        addView(icon);
    }

    public void clearIcons() {
        removeAllViews();
    }

    public interface IconClickListener {
        void onIconClick(PeerInfo info);
    }
}
