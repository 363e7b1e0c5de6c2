/*
 * Builds a bottom panel that holds a MenuListView inside a scroll view and uses two indicator
 * views to flag whether more content lies above or below. show resets the scroll and hides both
 * indicators. updateScrollState then decides from measured heights whether the panel overflows.
 * Only while it does, the scroll listener toggles the indicators as the user reaches the top,
 * middle or bottom.
 */
package managerfile;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.esclasses.ESScrollView;
import com.dalnovan.filemanager.pop.esclasses.ThemedLayoutInflater;
import com.dalnovan.filemanager.ui.theme.ThemeManager;

public class ExtraEditController {

    private ThemeManager theme;
    private ExtraEditPanel panel;
    private ESScrollView scrollView;
    private LinearLayout rootView;
    private LinearLayout panelContainer;
    /**
     * Gates the scroll callbacks: it stays false until updateScrollState finds the content taller
     * than the viewport, and show sets it back to false.
     */
    boolean scrollable = false;
    private View topPoint;
    private View bottomPoint;
    private Drawable background;
    private Context context;
    private boolean flag;

    public ExtraEditController(Context c, boolean flag) {
        this.context = c;
        this.flag = flag;
        rootView = (LinearLayout) ThemedLayoutInflater.wrap(context).inflate(R.layout.extra_edit_bottom, null);
        setupViews();
    }

    private void setupViews() {
        theme = ThemeManager.getInstance();
        background = theme.getDrawable2(R.drawable.toolbar_edit_more_bg);

        // The panel is created before the layout's views are looked up, and flag is passed through
        // to it unchanged.
        panel = new MenuListView(context, flag);
        scrollView = rootView.findViewById(R.id.extra_edit_scroll);
        topPoint = rootView.findViewById(R.id.point_top);
        bottomPoint = rootView.findViewById(R.id.point_bottom);
        scrollView.getView();
        scrollView.setOnScrollListener(new ESScrollView.OnScrollListener() {
            @Override
            public void onReachTop() {
                if (!scrollable) {
                    return;
                }
                topPoint.setVisibility(View.INVISIBLE);
                bottomPoint.setVisibility(View.VISIBLE);
                scrollView.scrollTo(0, 1);
            }

            @Override
            public void onScrollMiddle() {
                if (!scrollable) {
                    return;
                }
                topPoint.setVisibility(View.VISIBLE);
                bottomPoint.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReachBottom() {
                if (!scrollable) {
                    return;
                }
                topPoint.setVisibility(View.VISIBLE);
                bottomPoint.setVisibility(View.INVISIBLE);
            }
        });

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        panelContainer = rootView.findViewById(R.id.extra_edit_panel);
        // The panel goes into the dedicated container when the inflated layout has one; otherwise
        // it is appended directly to the root.
        if (panelContainer != null)
            panelContainer.addView(panel.getRootView(), params);
        else
            rootView.addView(panel.getRootView(), params);
    }

    public void show() {
        rootView.setVisibility(View.VISIBLE);
        ESScrollView.resetScroll(scrollView, panelContainer);
        topPoint.setVisibility(View.INVISIBLE);
        bottomPoint.setVisibility(View.INVISIBLE);
        // Until updateScrollState measures again, the scroll callbacks return early, so the
        // indicators stay hidden whatever the user does.
        scrollable = false;
    }

    public void updateScrollState(Animation animation) {
        // Overflow is content height minus viewport height, e.g. a 600 px panel in a 400 px scroll
        // view gives 200, so scrolling is enabled. Before measurement the measured height is 0, so
        // this must run after layout to detect any overflow.
        int h = panelContainer.getMeasuredHeight() - scrollView.getHeight();
        if (h > 0) {
            scrollable = true;
        } else {
            scrollable = false;
        }
        // Only the bottom point is turned on here. The top point keeps whatever state it had.
        if (scrollable) {
            bottomPoint.setVisibility(View.VISIBLE);
        }
    }

    public View getView() {
        return rootView;
    }

    public ExtraEditPanel getPanel() {
        return panel;
    }
}
