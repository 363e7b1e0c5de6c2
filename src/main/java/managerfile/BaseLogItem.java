/*
 * Shared card row for a log group. It finds the card's views, builds four child views through the
 * subclass, and on each bind sets the time header, new badge, highlight colours, title, card
 * background and click handling from a LogGroup. Subclasses choose the content orientation and
 * child layout, call super.bindData first, then reveal only the children they fill. A card click
 * opens the group's path when hosted in FileExplorerActivity and notifies the group listener in
 * every case.
 */
package managerfile;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.app.log.LogGroup;
import com.dalnovan.filemanager.pop.view.FileExplorerActivity;
import com.dalnovan.filemanager.statistics.StatisticsReporter;
import com.dalnovan.filemanager.ui.theme.ThemeManager;
import com.dalnovan.filemanager.util.CommonUtils;

public abstract class BaseLogItem extends BaseLogHolder {
    public LinearLayout titleLayout;

    protected LinearLayout topLayout;

    protected TextView timeText;

    protected ImageView ballIcon;

    protected TextView titleText;

    protected ImageView moreIcon;

    protected FrameLayout frame;

    protected RelativeLayout card;

    protected LinearLayout contentLayout;

    protected View divider;

    /**
     * Four slots created once in initViews and reused on every later bind of this holder.
     */
    protected View child1;
    protected View child2;
    protected View child3;
    protected View child4;

    protected ImageView newIcon;

    public BaseLogItem(Context context) {
        super(context, R.layout.log_item);
    }

    @Override
    protected void initViews(View v) {
        titleLayout = (LinearLayout) v.findViewById(R.id.title_line_lay);
        topLayout = (LinearLayout) v.findViewById(R.id.lin_top);
        timeText = (TextView) v.findViewById(R.id.txt_time);
        ballIcon = (ImageView) v.findViewById(R.id.img_ball);
        titleText = (TextView) v.findViewById(R.id.txt_title);
        moreIcon = (ImageView) v.findViewById(R.id.img_more);
        frame = (FrameLayout) v.findViewById(R.id.rlt);
        card = (RelativeLayout) v.findViewById(R.id.rl_log_card);
        contentLayout = (LinearLayout) v.findViewById(R.id.lin_content);
        divider = v.findViewById(R.id.line);
        newIcon = (ImageView) v.findViewById(R.id.img_log_new);

        // Orientation and children are set up only after contentLayout is found, since createChild
        // implementations add their views to it.
        setupOrientation();
        child1 = createChild();
        child2 = createChild();
        child3 = createChild();
        child4 = createChild();
    }

    @Override
    public void bindData(Object obj) {
        // obj must be a LogGroup; any other type throws ClassCastException here.
        final LogGroup item = (LogGroup)obj;
        if (item.showTime) {
            topLayout.setVisibility(View.VISIBLE);
            timeText.setText(item.time);
        } else {
            topLayout.setVisibility(View.GONE);
        }
        // The last group gets extra bottom padding of dp_20; others are reset to zero because the
        // holder may be recycled from a last row.
        if (item.isLast) {
            frame.setPadding(0, 0, 0, context.getResources().getDimensionPixelSize(R.dimen.dp_20));
        } else {
            frame.setPadding(0, 0, 0, 0);
        }
        if (item.isNew) {
            newIcon.setVisibility(View.VISIBLE);
        } else {
            newIcon.setVisibility(View.GONE);
        }

        int padding = -context.getResources().getDimensionPixelSize(R.dimen.dp_10);
        divider.setPadding(0, padding, 0, padding);

        if (item.highlighted) {
            boolean marked = item.marked;
            ballIcon.setImageResource(R.drawable.log_circle_blue);
            timeText.setTextColor(ThemeManager.getInstance().getThemeColor(R.color.window_txt_color_o1));
        } else {
            ballIcon.setImageResource(R.drawable.log_circle_gray);
            timeText.setTextColor(ThemeManager.getInstance().getThemeColor(R.color.window_txt_color_b66));
        }

        titleText.setText(item.getTitle(context));
        moreIcon.setVisibility(View.VISIBLE);

        // The themed card background is combined with a copy drawn at alpha 140 of 255.
        Drawable drawableCard = ThemeManager.getInstance().getDrawable2(R.drawable.bg_card);
        Drawable copyDrawable = drawableCard.getConstantState().newDrawable();
        copyDrawable.setAlpha(140);
        drawableCard = ThemeManager.getInstance().combineDrawables(drawableCard, copyDrawable);
        card.setBackgroundDrawable(drawableCard);
        int dp15 = DisplayUtils.dpToPx(context, 15.0F);
        card.setPadding(dp15, 0, 0, dp15);

        // On large screens the background and padding set above are replaced: a focusable selector
        // background, with left and top padding instead of left and bottom.
        if (CommonUtils.isLargeScreen()) {
            card.setFocusable(true);
            card.setBackgroundResource(R.drawable.log_bg_card_selector);
            card.setPadding(dp15, dp15, 0, 0);
        }
        // A new listener is set on each bind so it captures the group now shown in this recycled
        // holder.
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof FileExplorerActivity) {
                    ((FileExplorerActivity) context).openLocation(item.path);
                    StatisticsReporter.reportCardClick(context);
                }
                // groupListener must be non-null; it is called whether or not the context is a
                // FileExplorerActivity.
                item.groupListener.onGroupChanged(item, true);
            }
        });

        // All slots are hidden here, so subclasses must call super.bindData before binding, or
        // their children would be hidden again.
        child1.setVisibility(View.GONE);
        child2.setVisibility(View.GONE);
        child3.setVisibility(View.GONE);
        child4.setVisibility(View.GONE);
    }

    protected abstract void setupOrientation();

    protected abstract View createChild();

}
