/*
 * Vertical menu of button rows inside a panel inflated from a layout. setItems binds a list of
 * items to row holders kept by position. It creates rows on demand and hides extra rows rather
 * than removing them. A tap reports the row position plus firstIndex to onItemClick. A long press
 * shows the item's title as a toast, unless the item has its own long-click listener.
 */
package managerfile;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.graphics.drawable.DrawableWrapper;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.esclasses.ThemedLayoutInflater;
import com.dalnovan.filemanager.ui.theme.ThemeManager;
import com.dalnovan.filemanager.ui.view.ToastUtils;

import java.util.LinkedList;
import java.util.List;

public abstract class SingleColumnMenu implements MenuPanel.ItemsListener {
	private View rootView;
	private Context context;

	/**
	 * Offset added to a row's position before it is passed to onItemClick.
	 */
	private int firstIndex;
	protected List<MenuItem2> items = new LinkedList<>();

	/**
	 * Number of rows currently shown; holders may also contain hidden rows past this count.
	 */
	private int itemCount;
	/**
	 * Keyed by row index, the same index stored as each row view's tag.
	 */
	private SparseArray<ItemHolder> holders = new SparseArray<>();
	
	private ThemeManager theme;
	private LinearLayout editPanel;
	
	public SingleColumnMenu(Context context, int firstIndex) {
		this.context = context;
		this.firstIndex = firstIndex;
		this.theme = ThemeManager.getInstance();
		initView();
	}

	private void initView() {
		rootView = ThemedLayoutInflater.wrap(context).inflate(R.layout.single_column_menu_toolbar, null);
		editPanel = (LinearLayout) rootView.findViewById(R.id.extra_edit_panel);
	}
	
	
	/**
	 * Rows are resized only when the count changes, then every position is rebound. After
	 * setItemCount a holder exists for each index below count.
	 */
	@Override
	public void setItems(List<MenuItem2> items) {
		this.items = items;
		int count = items.size();
		if(count != itemCount){
			setItemCount(count);
		}
		for (int i = 0; i < count; i++) {
			ItemHolder holder = holders.get(i);
			bindItem(this.items.get(i), holder, i == 0);
		}
	}
	
	/**
	 * Shrinking hides rows from count up to the old count. Growing shows hidden holders again or
	 * inflates and appends new 60dp rows. Example: 5 → 3 hides rows 3 and 4, and 3 → 5 shows them
	 * again without inflating. Rows are appended in index order, so the panel's child order
	 * matches the index.
	 */
	private void setItemCount(int count){
		if(itemCount > count){
			for(int i=count; i<itemCount; i++){
				holders.get(i).hide();
			}
		}else{
			for(int i=itemCount; i<count; i++){
				ItemHolder holder = holders.get(i);
				if(holder == null){
					holder = createHolder(i);
					holders.put(i, holder);
					editPanel.addView(holder.itemView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(R.dimen.dp_60)));
				}else{
					holder.show();
				}
			}
		}
		itemCount = count;
	}
	
	/**
	 * The index tag is how the shared click and long-click listeners find the item for a row.
	 */
	protected ItemHolder createHolder(int index){
		final LinearLayout view = (LinearLayout) ThemedLayoutInflater.wrap(context).inflate(R.layout.item_single_column_menu, null);
		Button button = (Button) view.findViewById(R.id.button);
		ItemHolder holder = new ItemHolder();
		holder.itemView = view;
		holder.button = button;
		holder.itemView.setTag(index);
		holder.itemView.setOnClickListener(itemClickListener);
		holder.itemView.setOnLongClickListener(itemLongClickListener);
		return holder;
	}

	/**
	 * An item without an icon gets one loaded from its resource id, tinted and stored on the item,
	 * so later binds take the else branch and only re-tint it. setCompoundDrawables uses the
	 * drawable's existing bounds, which is why the 20dp bounds are set first. show() makes a row
	 * hidden earlier visible again.
	 */
	private void bindItem(MenuItem2 item, ItemHolder holder, boolean isFirst) {
		Button button = holder.button;
		Drawable drawable = item.getIcon();
		if (drawable == null) {
			drawable = theme.getDrawable2(item.getIconResId());
			drawable = DisplayUtils.tintDrawable(drawable, theme.getThemeColor(R.color.tint_popmenu_item_icon));
			item.setIcon(drawable);
		} else {
			if (drawable instanceof DrawableWrapper) {
				DrawableTintUtils.setTint(drawable, theme.getThemeColor(R.color.tint_popmenu_item_icon));
			} else {
				DisplayUtils.tintDrawable(drawable, theme.getThemeColor(R.color.tint_popmenu_item_icon));
			}
		}
		int size = context.getResources().getDimensionPixelSize(R.dimen.dp_20);
		drawable.setBounds(0, 0, size, size);
		button.setCompoundDrawables(drawable, null, null, null);
		CharSequence title = item.getTitle();
		if (title == null) {
			button.setText(item.getTitleResId());
		} else {
			button.setText(title);
		}
		holder.show();
	}

	@Override
	public View getView() {
		return rootView;
	}

	public abstract void onItemClick(int position, MenuItem2 item);
	
	/**
	 * Returns null instead of throwing for an index outside the current list. Both listeners skip
	 * the action in that case.
	 */
	public MenuItem2 getItem(int index) {
		try {
			return items.get(index);
		} catch (Exception e) {
			return null;
		}
	}

	private View.OnClickListener itemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The item is selected before the callback. Example: with firstIndex 4, tapping row 1
			// reports position 5.
			int pos = (Integer) v.getTag();
			MenuItem2 item = getItem(pos);
			if(item != null){
				item.select();
				onItemClick(pos + firstIndex, item);
			}
		}
	};
	
	
	private View.OnLongClickListener itemLongClickListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			int pos = (Integer) v.getTag();
			MenuItem2 item = getItem(pos);
			if(item != null){
				if(item.getLongClickListener() == null){
					CharSequence text = item.getTitle();
					if(text == null){
						text = context.getString(item.getTitleResId());
					}
					ToastUtils.showToast(context, text, Toast.LENGTH_SHORT);
				}else{
					item.performLongClick();
				}
			}
			// Returning true consumes the long press, so no click follows it.
			return true;
		}
	};
	

	/**
	 * hide uses GONE, so hidden rows take no space in the panel.
	 */
	public class ItemHolder{
		private View itemView;
		private Button button;
		
		public void show(){
			itemView.setVisibility(View.VISIBLE);
		}
		
		public void hide(){
			itemView.setVisibility(View.GONE);
		}
		
	}
}
