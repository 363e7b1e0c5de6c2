/*
 * Asks for a backup path and, when a list of entries is given, lets the user pick one of them. The
 * list constructor shows the picker and hides the set-as-default checkbox. The other constructors
 * show no list and may show the checkbox. On OK, the typed path, the picked entry and the checkbox
 * state go to OnBackupConfirmListener. The picked index starts from AppSettings' default backup
 * path and changes on list taps; the adapter reads the same index to draw the checked icon.
 */
package com.dalnovan.filemanager.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.AppSettings;
import com.dalnovan.filemanager.pop.esclasses.ThemedLayoutInflater;
import com.dalnovan.filemanager.ui.view.ToastUtils;
import com.manager.fs.FileEntry2;

import java.util.List;

public class NetDiskBackupDialog {

    private ListView backupList;
    private BaseDialog dialog;
    private CheckBox setAsDefault;
    private EditText pathInput;
    private Context context;
    private BackupAdapter adapter;
    private OnBackupConfirmListener listener;
    private FileEntry2 selectedItem;
    private List<FileEntry2> items;
    /**
     * Index into items. It stays 0 when no entry matches the default path, so the first entry is
     * then preselected.
     */
    private int selectedIndex = 0;
    
    private NetDiskBackupDialog(Context context) {
        this.context = context;
        initView();
    }
    /**
     * items is assigned before initView, because initView decides from it whether to build and
     * show the list.
     */
    public NetDiskBackupDialog(Context context, String title, String path, List<FileEntry2> items) {
    	this.context = context;
        this.items = items;
        initView();
        setTitle(title);
        setPath(path);
        setAsDefault.setVisibility(View.GONE);
    }

    public NetDiskBackupDialog(Context context, String title, String path) {
    	this(context, title, path, true);
    }
    
    /**
     * Goes through the private constructor, which leaves items null, so the list and its tip stay
     * hidden and the checkbox starts checked.
     */
    public NetDiskBackupDialog(Context context, String title, String path, boolean showCheckBox) {
    	this(context);
    	setTitle(title);
    	setPath(path);
        setAsDefault.setVisibility(showCheckBox ? View.VISIBLE : View.GONE);
    }

    private void initView() {
        LinearLayout layout = (LinearLayout) ThemedLayoutInflater.wrap(this.context).inflate(R.layout.dialog_pcs_backup_path, null);

        pathInput = (EditText) layout.findViewById(R.id.input);

        dialog = new BaseDialog.AlertDialogBuilder(context).setView(layout).setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String userInput = pathInput.getEditableText().toString();

                // An empty path is rejected only while the checkbox is visible. When it is hidden
                // (the list constructor, or showCheckBox false), an empty string reaches the
                // listener.
                boolean pathEmpty = userInput.equals("") && setAsDefault.getVisibility() != View.GONE;
                if (pathEmpty) {
                    ToastUtils.showToast(NetDiskBackupDialog.this.context, R.string.pcs_bckup_path_empty, Toast.LENGTH_SHORT);
                } else {
                    dialog.dismiss();

                    if (NetDiskBackupDialog.this.listener != null) {
                    	// The entry is taken from the list only when one exists; otherwise
                    	// selectedItem is still null when passed on.
                    	if (items != null && items.size() > 0) {
                    		selectedItem = items.get(selectedIndex);
                    	}
                        // The checkbox state is passed even when the box is hidden. In the no-list
                        // case it starts checked.
                        listener.onConfirm(userInput, selectedItem, setAsDefault.isChecked());
            		}
                }
            }
        }).setNegativeButton(R.string.confirm_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create();

        backupList = (ListView) layout.findViewById(R.id.net_disk_backup_list);
        TextView backupListTips = (TextView) layout.findViewById(R.id.net_disk_backup_tips);
        backupListTips.setText(context.getResources().getString(R.string.net_disk_backup_choose));
        // Looked up after the dialog is created. The OK handler reads the field only when clicked,
        // which cannot happen before initView returns.
        setAsDefault = (CheckBox) layout.findViewById(R.id.setAsDefault);
        if (items != null && items.size() > 0) {
            selectDefault();
            setupList();
        	backupList.setVisibility(View.VISIBLE);
        	backupListTips.setVisibility(View.VISIBLE);
        } else {
        	backupList.setVisibility(View.GONE);
        	backupListTips.setVisibility(View.GONE);
            setAsDefault.setChecked(true);
        }
    }
    
    /** 
     * 获取默认的网盘选择项 
     */
	private void selectDefault() {   
        // Each entry's path is compared with String.equals and the first match wins. A null
        // default matches nothing, which leaves index 0.
        String defaultBucket = AppSettings.getInstance().getDefaultBackupPath();
        for (int i = 0; i < items.size(); ++i) {
        	if (items.get(i).getPath().equals(defaultBucket)) {
        		selectedIndex = i;
        		break;
        	}
        }
	}
	
	private void setupList() {
		adapter = new BackupAdapter(context);
		backupList.setAdapter(adapter);
        backupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// Only the index changes; notifyDataSetChanged redraws the rows so the checked
            	// icon moves to the tapped one.
            	selectedIndex = position;
                adapter.notifyDataSetChanged();
            }
        });
        // 调整ListView的高度
        int realNum = items.size() > 3 ? 3 : items.size();
        // Shows at most 3 full rows, plus half a row when there are more, so the list visibly
        // scrolls. Example: 5 entries with 48 px rows give 3 * 48 + 24 = 168 px, and 2 entries
        // give 96 px.
        int realHeight = (int) (realNum * measureItemHeight() + ((items.size() > 3) ? 0.5f * measureItemHeight() : 0));
        ViewGroup.LayoutParams lp = backupList.getLayoutParams();
        // If the list has no layout params yet, its height stays as the layout defines it.
        if (null != lp) {
              lp.height = realHeight;
        }
	}
	
	/** 获取item的高度 */
    private int measureItemHeight() {
    	// Inflates a throwaway row and measures it with no constraints, so the height comes from
    	// the row layout alone. setupList calls this twice when there are more than 3 entries.
    	View item = LayoutInflater.from(context).inflate(R.layout.item_netdisk_backup_choose, null, false);
    	int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    	int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    	item.measure(width, height);
    	return item.getMeasuredHeight();
    }

    public void setPath(String path) {
        if (pathInput != null) {
            pathInput.setText(path);
            // The whole prefilled path is selected so that typing replaces it.
            pathInput.selectAll();
        }
    }

    public void setTitle(String title) {
        dialog.setTitle(title);
    }

    public void setListener(OnBackupConfirmListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }
    
    public interface OnBackupConfirmListener {
        void onConfirm(String path, FileEntry2 item, boolean isDefault);
    }
    
    private class BackupAdapter extends BaseAdapter {
    	private Context context;

    	private BackupAdapter(Context context) {
    		this.context = context;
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
			// Rows are identified by position, and every id is 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemHolder holder = null;
			// A recycled row reuses its cached holder, so findViewById runs only when a row is
			// first inflated.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_netdisk_backup_choose, null, false);
				holder = new ItemHolder();
				holder.nameView = (TextView) convertView.findViewById(R.id.net_disk_backup_name);
				holder.iconView = (ImageView) convertView.findViewById(R.id.net_disk_backup_icon);
				convertView.setTag(holder);
			} else {
				holder = (ItemHolder) convertView.getTag();
			}
			
			// name
			holder.nameView.setText("GDrive:" + items.get(position).getName());
			// icon
			if (position == selectedIndex) {
				holder.iconView.setImageResource(R.drawable.btn_checkbox_pressed);
			} else {
				holder.iconView.setImageResource(R.drawable.btn_checkbox_normal);
			}
			
			return convertView;
		}
		
		private class ItemHolder {
			TextView nameView;
			ImageView iconView;
		}
    }
}
