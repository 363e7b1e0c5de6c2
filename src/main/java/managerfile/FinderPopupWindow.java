package managerfile;

import android.app.Activity;
import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.app.finder.data.FinderGroupData;
import com.dalnovan.filemanager.pop.app.log.WrapContentLinearLayoutManager;
import com.dalnovan.filemanager.pop.view.FileExplorerActivity;
import com.dalnovan.filemanager.util.ViewFinder;

import java.util.List;

public class FinderPopupWindow
        implements View.OnClickListener, View.OnKeyListener, FinderGroupAdapter.OnGroupClickListener {
    private Context context = null;
    private PopupWindow popupWindow = null;
    private View contentView = null;
    private TextView cancelButton = null;
    private TextView resetButton = null;
    private TextView okButton = null;
    private RecyclerView recyclerView = null;
    private FloatingActionButton fab = null;
    private RecyclerView.LayoutManager layoutManager = null;
    private FinderGroupAdapter adapter = null;

    public FinderPopupWindow(Context context) {
        // The context must be an Activity, because show casts it to one.
        this.context = context;
        initViews();
        setupRecyclerView();
    }

    private void initViews() {
        contentView = View.inflate(context, R.layout.finder_popview_layout, null);
        recyclerView = (RecyclerView)ViewFinder.findView(contentView,
                R.id.finder_popview_recycler_view);
        cancelButton = (TextView)ViewFinder.findView(contentView, R.id.finder_bottom_cancel_tv);
        resetButton = (TextView)ViewFinder.findView(contentView, R.id.finder_bottom_reset_tv);
        okButton = (TextView)ViewFinder.findView(contentView, R.id.finder_bottom_ok_tv);
        fab = (FloatingActionButton)ViewFinder.findView(contentView, R.id.finder_popview_floating_button);

        // The content view is made focusable so that onKey receives the back key.
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        contentView.setOnKeyListener(this);
        contentView.setOnClickListener(this);

        cancelButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        fab.setOnClickListener(this);

        popupWindow = new PopupWindow(context);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(null);
        popupWindow.setContentView(contentView);
        // A focusable popup receives key events itself, which is why back is handled through onKey
        // here.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
    }

    public void setAnimationEnabled(boolean enabled) {
        if (enabled) {
            popupWindow.setAnimationStyle(R.style.finder_popup_window_anim_style);
        } else {
            // When disabled, -1 is passed in place of the custom finder animation style.
            popupWindow.setAnimationStyle(-1);
        }
    }

    private void updateButtonText() {
        // Labels are set again on every show, so they follow the current resources.
        cancelButton.setText(context.getString(R.string.confirm_cancel));
        resetButton.setText(context.getString(R.string.confirm_reset));
        okButton.setText(context.getString(R.string.confirm_ok));
    }

    @Override
    public void onClick(View v) {
        if (v == cancelButton) {
            FinderManager.getInstance().dismiss();
        } else if (v == resetButton) {
            FinderManager.getInstance().reload();
        } else if (v == okButton) {
            // The filter is applied before the finder page opens, so groups already hold the
            // confirmed state when that page is shown.
            FinderManager.getInstance().applyFilter();
            popupWindow.dismiss();
            openFinderPage();
        } else if (v == fab) {
            FinderManager.getInstance().dismiss();
        } else if (v == contentView) {
            FinderManager.getInstance().dismiss();
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-down event of back is handled, and it is reported as consumed.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                FinderManager.getInstance().dismiss();
                popupWindow.dismiss();
                return true;
            }
        }
        return false;
    }

    public void show(View rootView) {
        // Nothing is shown for a finishing activity.
        if (context == null || ((Activity)context).isFinishing() || popupWindow == null) {
            return;
        }

        updateButtonText();
        popupWindow.showAtLocation(rootView, Gravity.NO_GRAVITY, 0, 0);
    }

    public void setGroups(List<FinderGroupData> groups) {
        // Replaces the adapter contents and redraws every row.
        adapter.setGroups(groups);
        adapter.notifyDataSetChanged();
    }

    private void setupRecyclerView() {
        adapter = new FinderGroupAdapter(context);
        layoutManager = new WrapContentLinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        adapter.setOnGroupClickListener(this);
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onGroupChanged(FinderGroupData group, int position) {
        // Rebinding rebuilds the row's cells from the item state, which displays the change made
        // by the click.
        adapter.notifyItemChanged(position);
        // Only Additional choices affect whether the Type items are enabled, so only they trigger
        // the Type row refresh.
        if (group.type == FinderGroupData.GroupType.Additional) {
            FinderManager.getInstance().updateMediaTypeItems();
            adapter.refreshSelection();
        }
    }

    private void openFinderPage() {
        // Other hosts get no navigation after OK.
        if (context instanceof FileExplorerActivity) {
            FileExplorerActivity docker = (FileExplorerActivity)context;
            docker.openPath("finder://");
        }
    }
}
