/*
 * One row of the daily report list. It inflates its own layout, shows an item's index label, name
 * and size, and switches between a normal look and a selected look. The selected state drives the
 * background selector, while the icon and the index and name colors are swapped by hand; the size
 * text color is never changed.
 */
package com.dalnovan.filemanager.pop.app.analysis.daily.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.ui.theme.ThemeManager;

import managerfile.DailyAppItem;

public class DailyListItemView extends RelativeLayout {

    ImageView icon;
    TextView indexText;
    TextView nameText;
    TextView sizeText;

    int indexNormalColor;
    int nameNormalColor;
    int indexSelectedColor;
    int nameSelectedColor;

    Drawable normalIcon;
    Drawable selectedIcon;

    public DailyListItemView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Both tinted folder icons and all four colors are resolved once here, so select and deselect
     * only swap prepared values.
     */
    private void init(Context context) {
        inflate(context, R.layout.newfile_daily_list_item, this);
        setBackgroundResource(R.drawable.newfile_daily_list_item_bg_selector);

        int paddingHorizontal = getResources().getDimensionPixelOffset(R.dimen.dp_10);
        int paddingVertical = getResources().getDimensionPixelOffset(R.dimen.dp_5);
        setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);

        icon = (ImageView) findViewById(R.id.daily_item_icon_iv);
        indexText = (TextView) findViewById(R.id.daily_item_index_tv);
        nameText = (TextView) findViewById(R.id.daily_item_name_tv);
        sizeText = (TextView) findViewById(R.id.daily_item_size_tv);

        selectedIcon = ThemeManager.getInstance().getTintedDrawable(R.drawable.format_folder,
                R.color.c_9ccc66);
        normalIcon = ThemeManager.getInstance().getTintedDrawable(R.drawable.format_folder,
                R.color.c_999ccc66);
        indexSelectedColor = getResources().getColor(R.color.c_99ffffff);
        indexNormalColor = getResources().getColor(R.color.c_66ffffff);
        nameSelectedColor = getResources().getColor(R.color.white);
        nameNormalColor = getResources().getColor(R.color.c_ccffffff);
    }

    /**
     * Every bound row starts deselected; DailyListView selects the matching row right after
     * binding.
     */
    public void bind(DailyAppItem item) {
        deselect();
        indexText.setText(item.getIndexLabel());
        nameText.setText(item.name);
        sizeText.setText(item.getSizeText());
    }

    /**
     * setSelected(true) switches the background selector to its selected state, and the other
     * lines give the row the brighter icon and text colors.
     */
    public void select() {
        setSelected(true);
        icon.setImageDrawable(selectedIcon);
        indexText.setTextColor(indexSelectedColor);
        nameText.setTextColor(nameSelectedColor);
    }

    public void deselect() {
        setSelected(false);
        icon.setImageDrawable(normalIcon);
        indexText.setTextColor(indexNormalColor);
        nameText.setTextColor(nameNormalColor);
    }

}
