/*
 * Shows a list of entry views in an expandable layout, with a switch row whose icon that layout
 * drives. Tapping the row toggles expansion, and the row is hidden when there are two views or
 * fewer.
 */
package managerfile;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.ui.topclassify.ExpandableLayout;

import java.util.List;

public class HomeFunctionViewHolder extends BaseHomeViewHolder {
    LinearLayout switchLayout;
    ExpandableLayout expandableLayout;
    ImageView switchIcon;

    public HomeFunctionViewHolder(Context context, List<View> viewList) {
        super(context, R.layout.home_function_entry);
        setViews(viewList);
    }

    /**
     * Runs from the base constructor, so these views exist by the time the constructor's setViews
     * call uses them.
     */
    @Override
    protected void bindItemView(View itemView) {
        switchLayout = (LinearLayout) itemView.findViewById(R.id.layout_switch);
        switchLayout.setFocusable(true);
        switchLayout.setBackgroundResource(R.drawable.background_content_grid);
        expandableLayout = (ExpandableLayout) itemView.findViewById(R.id.exlayout);
        switchIcon = (ImageView) itemView.findViewById(R.id.iv_switch);
        expandableLayout.setSwitcher(switchIcon);
    }

    public void bind(Object obj) {
        // obj must be a List; anything else throws ClassCastException here.
        setViews((List<View>) obj);
    }

    public void setViews(List<View> viewList){
        expandableLayout.setShowViews(viewList);
        // For example, two views hide the switch and three views show it.
        if (viewList.size() <= 2) {
            switchLayout.setVisibility(View.GONE);
        } else {
            switchLayout.setVisibility(View.VISIBLE);
        }
        // Each call sets a new listener that replaces the previous one.
        switchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandableLayout.toggle();
            }
        });
    }
}
