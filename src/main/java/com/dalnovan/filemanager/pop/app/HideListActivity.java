/*
 * Lists the paths held in HiddenPathStore and lets the user restore or open each one. Each row's
 * restore and open buttons share one listener apiece and carry the row's index in hiddenItems as
 * their tag, with -1 for a row that has no entry. After any change to the store, hiddenItems is
 * read again and a new adapter is built from it, so tags always index the current array. Opening
 * an entry returns its resolved path and directory flag to the caller as the activity result. A
 * menu item restores every entry at once.
 */
package com.dalnovan.filemanager.pop.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.esclasses.ThemedLayoutInflater;
import com.dalnovan.filemanager.pop.utils.HiddenPathStore;
import com.dalnovan.filemanager.pop.utils.HiddenPathStore.HiddenEntry;
import com.dalnovan.filemanager.ui.theme.ThemeManager;
import com.dalnovan.filemanager.ui.view.ToastUtils;
import com.dalnovan.filemanager.util.FileTypeUtils;
import com.dalnovan.filemanager.util.PathUtils;
import com.manager.fs.FileSystemPath;

import java.util.List;

import managerfile.BaseActivity;
import managerfile.FileIcons;
import managerfile.MenuItem2;

public class HideListActivity extends BaseActivity {

	private HiddenEntry[] hiddenItems = null;
	private ListView listView = null;
	private HiddenEntry selectedItem = null;
	private HiddenItemAdapter adapter;
	private ThemeManager themeManager;
	private boolean dataChanged = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.location_hidelist);
		setTitle(R.string.location_hidelist);
	    setContentView(R.layout.gesture_manage_activity);
		
		initViews();
		
	}
	
	private void initViews(){
		View v = findViewById(R.id.float_label);
		v.setVisibility(View.GONE);
		
		listView = (ListView) findViewById(R.id.listview);
		themeManager = ThemeManager.getInstance();
    	// Theme-coloured divider, 0.5dp high.
    	listView.setDivider(new ColorDrawable(themeManager.getThemeColor(R.color.es_base_divider_color)));
    	listView.setDividerHeight(getResources().getDimensionPixelOffset(R.dimen.dp_0_5));
		
		TextView emptyView = (TextView) findViewById(R.id.empty);
		emptyView.setText(R.string.hide_list_empty);
		listView.setEmptyView(emptyView);
		
		hiddenItems = HiddenPathStore.getHiddenItems();

		// An empty store sets no adapter, so the ListView's empty view shows instead; after the
		// last entry is restored, a placeholder row is used instead.
		if(hiddenItems != null && hiddenItems.length != 0){
			adapter = new HiddenItemAdapter(this, R.layout.hidelist_item, hiddenItems);
			listView.setAdapter(adapter);
		}
	}
	
	/** 处理返回按键
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {											
		// Back finishes without setting a result, so the caller gets no path.
		if(keyCode == KeyEvent.KEYCODE_BACK) {			
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	// 列表项上"恢复"按钮的click监听器
	public View.OnClickListener restoreClickListener = new View.OnClickListener() {
    	
		@Override
		public void onClick(View view) {
			// The tag was set in getView; -1 marks the placeholder row or a position with no
			// entry.
			int index = (Integer)view.getTag();
			if(index == -1)return;
			// Saved before the adapter is replaced, because setAdapter scrolls back to the top; it
			// is restored after the new adapter is set.
			Parcelable listViewState = listView.onSaveInstanceState();
			HiddenEntry item = hiddenItems[index];
			
			// 记录隐藏列表是否发生过变化
			dataChanged = true;
			
			// The store is re-read after the restore so that row positions and the new button tags
			// match the shortened array.
			HiddenPathStore.restore(item.path);
			hiddenItems = HiddenPathStore.getHiddenItems();
			
			if(hiddenItems ==null || hiddenItems.length == 0){
				// 列表为空时显示一个占位项
				HiddenEntry[] placeholderItems = new HiddenEntry[1];
				// A null path makes getView draw the empty message, hide the buttons and tag them
				// -1.
				placeholderItems[0] = new HiddenEntry(null,false, null);
				adapter = new HiddenItemAdapter(HideListActivity.this, R.layout.hidelist_item, placeholderItems);
			}else{
				adapter = new HiddenItemAdapter(HideListActivity.this, R.layout.hidelist_item, hiddenItems);
			}
			
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			
			try{
				listView.onRestoreInstanceState(listViewState);          //等于恢复原ListView位置
			}catch (Exception e) {}
			
			try {
				HiddenPathStore.save();
				// Only cleared when save() did not throw; a failed save is ignored and leaves the
				// flag as it was.
				HiddenPathStore.changed = false;
			} catch (Exception e) {}
		}
	};
	
	public View.OnClickListener openClickListener = new View.OnClickListener() {
    	
    	@Override
        public void onClick(View view) {
    		int index = (Integer)view.getTag();
    		if(index == -1)return;
    		selectedItem = hiddenItems[index];
    	
    		// If the path can't be resolved, the activity still finishes, but without a result.
    		String path = HiddenPathStore.resolvePath(selectedItem.path);
    		if(path != null){
    			Intent intent = new Intent(); 
	            Bundle bundle = new Bundle(); 
	            // The caller reads the extras "path" and "isDir".
	            bundle.putString("path", path);
	            bundle.putBoolean("isDir", selectedItem.isDirectory);
	            intent.putExtras(bundle); 
	            setResult(RESULT_OK,intent); 
    		}
            finish(); 
    		
        }
    };

	@Override
	protected void addMenuItems(List<MenuItem2> menuItems) {
		menuItems.add(new MenuItem2(R.drawable.toolbar_restore, R.string.hide_list_restore_all)
		.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				if(hiddenItems != null && hiddenItems.length>0){
					// 记录隐藏列表是否发生过变化
					dataChanged = true;
					// Nothing is restored when the list is already empty. Otherwise all entries
					// are restored and saved, the list is rebuilt, and a toast confirms a successful save.
					HiddenPathStore.restoreAll();
					// Gates the confirmation toast, so it only appears when save() returned
					// normally.
					boolean saved = false;
					try {
						HiddenPathStore.save();
						HiddenPathStore.changed = false;
						saved = true;
					} catch (Exception e) {}
					hiddenItems = HiddenPathStore.getHiddenItems();
					adapter = new HiddenItemAdapter(HideListActivity.this, R.layout.hidelist_item, hiddenItems);
					
					listView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					if(saved){
						ToastUtils.showToast(HideListActivity.this,R.string.hidelist_clean, Toast.LENGTH_LONG);
					}
					
				}
				// Returning false leaves the click unconsumed for normal menu handling.
				return false;
			}
		}));
	}

	/**
	 * Keeps its own reference to the array it was built with, so a position maps directly to the
	 * index the button listeners use.
	 */
	public class HiddenItemAdapter extends ArrayAdapter<HiddenEntry> {
		    private HiddenEntry[] items;
		    
		    public HiddenItemAdapter(Context context, int textViewResourceId, HiddenEntry[] objects) {
		        super(context, textViewResourceId, objects);
		        this.items = objects;
		    }
		    
		    @Override
		    public View getView(int position, View convertView, ViewGroup parent) {
		        View v = convertView;
		        if (v == null) {
		            Context context = this.getContext();
		            // Rows are recycled through convertView, so the visibility, text and tags
		            // below are set again on each call.
		            v = ThemedLayoutInflater.wrap(context).inflate(R.layout.hidelist_item, null);
		            v.setFocusable(false);
		        }
		        
		        Button restoreButton = (Button)v.findViewById(R.id.hidelist_delete);
		        restoreButton.setText(R.string.action_restore);
		        // One listener instance serves every row; the tag set further down tells it which
		        // entry was clicked.
		        restoreButton.setOnClickListener(restoreClickListener);
		        
		        Button openButton = (Button)v.findViewById(R.id.hidelist_open);
		        openButton.setText(R.string.action_open);
		        openButton.setOnClickListener(openClickListener);
		        
		        HiddenEntry item = null;
		        // A position outside the array leaves item null, and the buttons are then tagged
		        // -1.
		        try {
		        	item = items[position];
		        } catch (Exception e) {
		        }
		        
			    if (item != null) {    
			        ImageView iconView 	= (ImageView) v.findViewById(R.id.hidelist_item_icon);
			        TextView name 		= (TextView) v.findViewById(R.id.hidelist_item_name);
			        TextView path 		= (TextView) v.findViewById(R.id.hidelist_item_path);
			        
			        if(item.path == null){			// 隐藏列表为空
			            restoreButton.setVisibility(View.GONE);
			            openButton.setVisibility(View.GONE);
			            iconView.setVisibility(View.GONE);
			            path.setVisibility(View.GONE);
			            name.setText(R.string.hide_list_empty);
			            name.setGravity(Gravity.CENTER);
			            ViewGroup.LayoutParams txLp = name.getLayoutParams();
			            // The text height scales from the icon's layout height: for a height of
			            // 72, base is 2, the text gets 86 high and 10 of bottom padding.
			            double itemHeight = iconView.getLayoutParams().height;
			            double base = itemHeight / 36.0;
			            txLp.height = (int) (43.0 * base);
			            name.setLayoutParams(txLp);
			            name.setPadding(0, 0,0, (int) (base * 5.0));
			            
			            restoreButton.setTag(-1);
			            openButton.setTag(-1);
			        } else {
			        	restoreButton.setVisibility(View.VISIBLE);
			            path.setVisibility(View.VISIBLE);
			            iconView.setVisibility(View.VISIBLE);
			            
			            Drawable icon = null;
			            try {
			            	// Directories use the directory icon key, and files use their file
			            	// type as the key; any exception leaves icon null so the fallback
			            	// drawables below apply.
			            	if(item.isDirectory){		
			            		FileIcons.getInstance(getContext());
			            		icon = FileIcons.getIcon(FileSystemPath.DIRECTORY.getIconKey());	
			            	}else{
			            		FileIcons.getInstance(getContext());
			            		icon = FileIcons.getIcon(String.valueOf(FileTypeUtils.getFileType(item.path)));	
			            	}
			            	
			            } catch (Exception e) {
			            }
			            if(icon != null){
			            	iconView.setImageDrawable(icon);
			            }else{
			            	if(item.isDirectory){

                                iconView.setImageResource(R.drawable.format_folder  );

			            	}else{

                                iconView.setImageResource(R.drawable.format_unkown  );

			            	}
			            }
			            
			            String nameText = PathUtils.getFileName(item.path);
			            // When PathUtils yields no file name, "/" is shown.
			            if(nameText == null){
			            	nameText = "/";
			            }
			            name.setText(nameText);
			            path.setVisibility(View.VISIBLE);
			            path.setText(PathUtils.getDisplayPath(item.location));
			            // The position matches the entry's index in hiddenItems because the
			            // adapter was built from that same array.
			            restoreButton.setTag(position);
			            
			            openButton.setTag(position);
			        }
			    }else{
			    	restoreButton.setTag(-1);
		            openButton.setTag(-1);
			    }
		        
			    // Cleared on every call so a recycled row keeps no earlier background.
			    v.setBackgroundColor(Color.TRANSPARENT);
		        return v;
		    }   
	}
}
