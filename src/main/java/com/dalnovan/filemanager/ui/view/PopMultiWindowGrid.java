package com.dalnovan.filemanager.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.view.FileExplorerActivity;

import managerfile.TabInfo;

/**
 * One cell of the multi-window grid: the picture and title of the window at its position. A tap
 * sends what 1 (switch) and the close button what 2 (close) to the handler, with the position in
 * arg1.
 */
public class PopMultiWindowGrid extends FrameLayout implements View.OnClickListener {
    private int position;
    private Handler handler;
    private final ImageView thumb;
    private final TextView title;
    private final View closeButton;

    public PopMultiWindowGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.multi_window_grid, this, true);
        thumb = (ImageView) findViewById(R.id.multiwindow_grid_thumb);
        title = (TextView) findViewById(R.id.multiwindow_grid_title);
        closeButton = findViewById(R.id.multiwindow_grid_close);
        setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /** Shows this cell's window and marks it when it is the current one. */
    public void setCurrentIndex(int current) {
        FileExplorerActivity activity = FileExplorerActivity.getInstance();
        TabInfo tab = activity == null ? null : activity.getTabList().getTab(position);
        if (tab == null) {
            return;
        }
        title.setText(tab.getTitle(getContext()));
        Bitmap picture = activity.getThumbnail(position);
        if (picture != null) {
            thumb.setImageBitmap(picture);
        } else {
            thumb.setImageDrawable(tab.getIcon(getContext()));
        }
        setSelected(position == current);
        setBackgroundResource(position == current ? R.drawable.multiwindow_current_bg : 0);
    }

    public void updateCurrent(int current) {
        setCurrentIndex(current);
    }

    @Override
    public void onClick(View v) {
        if (handler == null) {
            return;
        }
        Message msg = handler.obtainMessage(v == closeButton ? 2 : 1);
        msg.arg1 = position;
        handler.sendMessage(msg);
    }
}
