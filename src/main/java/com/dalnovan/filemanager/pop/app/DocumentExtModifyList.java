/*
 * Lets the user view and edit the list of document extensions kept by AppSettings. The adapter
 * holds the same list object that the screen edits. Each change therefore writes to AppSettings
 * first, then edits or refills that list and calls notifyDataSetChanged. Rows are removed one at a
 * time by their delete icon or all at once by the clear button. They are added through a text
 * dialog whose dismissal reloads the whole list from settings.
 */
package com.dalnovan.filemanager.pop.app;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.AppSettings;
import com.dalnovan.filemanager.pop.esclasses.BaseActivity;
import com.dalnovan.filemanager.pop.esclasses.ThemedLayoutInflater;
import com.dalnovan.filemanager.ui.dialog.TextInputDialog;

import java.util.ArrayList;
import java.util.List;

public class DocumentExtModifyList extends BaseActivity {
    private TextView titleView;

    private TextView headerView;

    private ExtensionListAdapter adapter;

    private ListView ignoreListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

	    // The theme is set before setContentView so the inflated layout picks it up.
	    setTheme(R.style.cursorTheme);
        setContentView(R.layout.app_check_list);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(R.string.add_document_format);
        headerView = (TextView) findViewById(R.id.header);
        headerView.setText(R.string.document_format_list_clear_all);

        setTitle(R.string.document_ext_setttings_title);

        Button clearAllBtn = (Button) findViewById(R.id.clearAll);
        clearAllBtn.setFocusable(true);
        clearAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //clear list
                AppSettings.getInstance().clearDocumentExtensions();
                // Settings are cleared first, then the adapter's own list is emptied in place, so
                // the view shows no rows without rereading settings.
                DocumentExtModifyList.this.adapter.getItems().clear();
                DocumentExtModifyList.this.adapter.notifyDataSetChanged();
            }
        });

        View addBtn = findViewById(R.id.add_ignore_list);
        addBtn.setFocusable(true);
        addBtn.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			showAddDialog(DocumentExtModifyList.this);
    		}
        });

        // Builds the list and its adapter; it must run after setContentView because it looks up
        // the ListView.
        createDiskAnalysisShortcut();
    }

    private void createDiskAnalysisShortcut() {
        ignoreListView = (ListView) findViewById(R.id.ignore_list);

        ArrayList<String> items = new ArrayList<String>();
        // getDocumentExtensions fills the list passed to it, here a fresh one that then becomes
        // the adapter's backing list.
        AppSettings.getInstance().getDocumentExtensions(items );
        adapter = new ExtensionListAdapter(this, items);
        ignoreListView.setAdapter(adapter);

        ignoreListView.setCacheColorHint(0);
        // Lets the delete icons inside rows receive focus.
        ignoreListView.setItemsCanFocus(true);
    }

    private void refreshList() {
	    // Clears and refills the adapter's existing list rather than replacing it, since getItems
	    // and the delete handlers work on that same object.
	    adapter.getItems().clear();
	    AppSettings.getInstance().getDocumentExtensions(adapter.getItems());
	    adapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void showAddDialog(Context c) {
		TextInputDialog dialog = new TextInputDialog(this);
		dialog.setOnConfirmListener(new TextInputDialog.OnConfirmListener() {
			@Override
			public void onConfirm(String text) {
				// Only stores the text; the list on screen updates when the dialog is dismissed.
				AppSettings.getInstance().addDocumentExtension(text);
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Runs on any dismissal, confirmed or not, so the list always reflects whatever
				// settings now hold.
				refreshList();
			}
		});
		dialog.show();
	}

    /**
     * Caches a row's child views so findViewById runs once per inflated row rather than on every
     * bind.
     */
    private static class ViewHolder {
        TextView pkgNameView;
        ImageView deleteButton;
        ImageView icon;
    }
    public final class ExtensionListAdapter extends BaseAdapter {

	    /**
	     * The caller's list object itself, not a copy, so edits made through getItems show after
	     * notifyDataSetChanged.
	     */
	    private List<String> items;
	    private LayoutInflater inflater;

	    public ExtensionListAdapter(Context context, List<String> items) {
	        this.inflater = ThemedLayoutInflater.wrap(context);
	        this.items = items;
	    }

	    @Override
	    public int getCount() {
	        return items.size();
	    }

	    @Override
	    public Object getItem(int position) {
	        return items.get(position);
	    }

	    @Override
	    public long getItemId(int position) {
	        // Positions serve as ids, so ids shift when an earlier entry is removed.
	        return position;
	    }

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        final ViewHolder holder;
	        // A row is inflated only when no recycled view is offered; the icon is hidden and the
	        // delete image set once at that point.
	        if (convertView == null) {
	            convertView = inflater.inflate(R.layout.app_select_list_item, null);

	            holder = new ViewHolder();
	            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
	            holder.icon.setVisibility(View.GONE);
	            holder.pkgNameView = (TextView) convertView.findViewById(R.id.pkgname);

	            holder.deleteButton = (ImageView) convertView
	                    .findViewById(R.id.taskman_list_item_button);
	            holder.deleteButton
	                    .setImageDrawable(getResources()
	                            .getDrawable(R.drawable.setting_close));
	            holder.deleteButton.setFocusable(true);

	            // The row itself is not focusable, leaving focus to its delete icon.
	            convertView.setFocusable(false);

	            convertView.setTag(holder);
	        } else {
	            holder = (ViewHolder) convertView.getTag();
	        }

	        final String ext =  items.get(position);
	        // The listener is rebound on every call because a recycled row may now show a
	        // different extension; it captures ext, not the position.
	        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                AppSettings.getInstance().removeDocumentExtension(ext);
	                // List.remove(Object) drops the first entry equal to ext, so with [pdf, doc,
	                // pdf] deleting either pdf row removes index 0.
	                adapter.getItems().remove(ext);
	                adapter.notifyDataSetChanged();
	            }
	        });
	        holder.pkgNameView.setText(ext);

	        return convertView;
	    }

		/**
		 * Exposes the live backing list, which the activity edits directly.
		 */
		public List<String> getItems() {
			return items;
		}
        
    }
    
}
