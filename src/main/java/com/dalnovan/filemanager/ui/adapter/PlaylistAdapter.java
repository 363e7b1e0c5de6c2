/*
 * Lists the playlist from PlaylistManager under a fixed header row, and on a click hands the
 * chosen entry to the player's track selection listener. Position 0 maps to the header entry and
 * positions from 1 on map to playlist items. getItem makes that mapping for both getView and
 * onItemClick. The playlist reference is taken from PlaylistManager in the constructor and again
 * on each notifyDataSetChanged. The constructor also loads HistoryManager if it is not yet loaded.
 */
package com.dalnovan.filemanager.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.app.PopAudioPlayer;
import com.dalnovan.filemanager.pop.esclasses.ThemedLayoutInflater;
import com.dalnovan.filemanager.ui.theme.ThemeManager;
import com.dalnovan.filemanager.util.HistoryManager;

import java.util.List;

import managerfile.DisplayUtils;
import managerfile.PlaylistEntry;
import managerfile.PlaylistManager;

public class PlaylistAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    private Context context;
    private List<PlaylistEntry> playlist;
    PopAudioPlayer.TrackSelectionListener trackListener;

    public PlaylistAdapter(Context c, boolean multiSelection) {
        this.context = c;
        // trackListener is taken only when the context is a PopAudioPlayer, and it is the listener
        // that onItemClick calls.
        if (c instanceof PopAudioPlayer) {
            trackListener = ((PopAudioPlayer) c).trackSelectionListener;
        }

        try {
            if (!HistoryManager.getInstance().isLoaded()) {
                HistoryManager.getInstance().load();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        playlist = PlaylistManager.getInstance().getPlaylist();
    }

    @Override
    public void notifyDataSetChanged() {
        playlist = PlaylistManager.getInstance().getPlaylist();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // One extra row is counted for the header, so a null playlist still gives a count of 1 and
        // a playlist of 3 gives 4.
        int count = 1;
        if (playlist != null) {
            count += playlist.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Position 0 is the header, and other positions shift down by one, so position 2 returns
        // playlist.get(1).
        if (position == 0) {
            return PlaylistManager.getInstance().getHeaderEntry();
        } else if (playlist != null) {
            return playlist.get(position - 1);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = ThemedLayoutInflater.wrap(context);
            convertView = inflater.inflate(R.layout.item_listview_history,
                    null);
        }

        final int id = R.drawable.toolbar_playlist;

        ImageView image = (ImageView) convertView
                .findViewById(R.id.image_item_listview_history);

        // Every row starts with the tinted playlist icon, which the current-entry and header
        // branches below then replace.
        image.setImageDrawable(DisplayUtils.tintDrawable(ThemeManager.getInstance().getDrawable2(id),
                ThemeManager.getInstance().getThemeColor(R.color.tint_popupbox_content_icon)));

        PlaylistEntry entry = (PlaylistEntry) getItem(position);

        if (entry == null)
            return convertView;

        // Entries are compared by identity against PlaylistManager's current and header entries.
        // Each branch sets a background, so a recycled header row does not keep the category
        // background.
        if (entry == PlaylistManager.getInstance().getCurrentEntry()) {
            image.setImageDrawable(DisplayUtils.tintDrawable(ThemeManager.getInstance().getDrawable2(R.drawable.toolbar_play),
                    ThemeManager.getInstance().getThemeColor(R.color.tint_popupbox_content_icon)));
            convertView.setBackgroundResource(R.drawable.popupbox_listview_selector);
        }else if (entry == PlaylistManager.getInstance().getHeaderEntry()) {
            image.setImageDrawable(DisplayUtils.tintDrawable(ThemeManager.getInstance().getDrawable2(R.drawable.toolbar_music),
                    ThemeManager.getInstance().getThemeColor(R.color.tint_popupbox_path_icon)));
            convertView.setBackgroundResource(R.drawable.background_history_category);
        } else {
            convertView.setBackgroundResource(R.drawable.popupbox_listview_selector);
        }


        TextView text2 = (TextView) convertView
                .findViewById(R.id.text_listview_history);
        TextView text3 = (TextView) convertView
                .findViewById(R.id.path_item_listview_history);

        String name = entry.getTitle();
        // A row shows the title, or the path when the title is null, in the path text view, and
        // the other text view is hidden.
        if (name == null) {
            text3.setText(entry.getPath());
        } else {
            text3.setText(name);
        }
        text3.setVisibility(View.VISIBLE);
        text2.setVisibility(View.GONE);

        return convertView;
    }

    public void onItemClick(AdapterView<?> parent, View arg1, int position,
                            long id) {

        // A null entry, which occurs when the playlist is null and the position is not 0, is
        // ignored.
        PlaylistEntry entry = (PlaylistEntry) getItem(position);

        if (entry != null) {
            trackListener.onTrackSelected(entry);
        }
    }
}
