package com.dalnovan.filemanager.ui.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.ex.file.explorer.file.manager.fileexplorer.R;

import java.util.List;

import managerfile.CardData;
import managerfile.PluginRegistry;

/**
 * The headings of the what's new dialog with their lines. With themes on, the first heading
 * shows the summer theme and whether it is unlocked; the lines lists follow the other headings.
 */
public class WhatsNewAdapter extends BaseExpandableListAdapter {
	private final Context context;
	private final boolean themes;
	private final List<WhatsNewGroup> groups;
	private final List<List<String>> children;

	public WhatsNewAdapter(Context context, boolean themes, List<WhatsNewGroup> groups, List<List<String>> children) {
		this.context = context;
		this.themes = themes;
		this.groups = groups;
		this.children = children;
	}

	private boolean isThemeGroup(int groupPosition) {
		return themes && groupPosition == 0;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		if (isThemeGroup(groupPosition)) {
			return 1;
		}
		int index = themes ? groupPosition - 1 : groupPosition;
		return index < children.size() ? children.get(index).size() : 0;
	}

	@Override
	public WhatsNewGroup getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public String getChild(int groupPosition, int childPosition) {
		if (isThemeGroup(groupPosition)) {
			CardData card = PluginRegistry.getInstance().getCardData("lock_summer_theme");
			String state = context.getString(card != null && card.isUnlocked()
					? R.string.scene_unlock_theme_card_result : R.string.scene_unlock_summer_theme_card_msg);
			return context.getString(R.string.scene_unlock_summer_theme_card_title) + "\n" + state;
		}
		return children.get(themes ? groupPosition - 1 : groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : newText(16);
		WhatsNewGroup group = getGroup(groupPosition);
		view.setText(group.titleRes);
		view.setCompoundDrawablesWithIntrinsicBounds(group.iconRes, 0, 0, 0);
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : newText(14);
		view.setText(getChild(groupPosition, childPosition));
		view.setCompoundDrawablesWithIntrinsicBounds(isThemeGroup(groupPosition) ? R.drawable.unlock_summer_theme_card_img : 0, 0, 0, 0);
		return view;
	}

	private TextView newText(int sizeSp) {
		TextView view = new TextView(context);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
		view.setGravity(Gravity.CENTER_VERTICAL);
		int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
		view.setPadding(pad * 2, pad, pad, pad);
		view.setCompoundDrawablePadding(pad);
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
}
