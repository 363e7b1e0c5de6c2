package managerfile;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnovan.filemanager.pop.view.FileExplorerActivity;
import com.dalnovan.filemanager.ui.topclassify.ClassifyItem;
import com.ex.file.explorer.file.manager.fileexplorer.R;

import java.util.List;

/** A row of category cells (icon, name and count); a tap opens the category. */
public class ClassifyHeaderHolder extends RecyclerView.ViewHolder {
    private final Context context;
    private final LinearLayout row;

    public ClassifyHeaderHolder(Context context) {
        super(new LinearLayout(context));
        this.context = context;
        row = (LinearLayout) itemView;
        row.setOrientation(LinearLayout.HORIZONTAL);
    }

    public void bind(List<ClassifyItem> items) {
        row.removeAllViews();
        for (final ClassifyItem item : items) {
            View cell = LayoutInflater.from(context).inflate(R.layout.grid_view_item, row, false);
            ((ImageView) cell.findViewById(R.id.view)).setImageResource(item.iconRes);
            ((TextView) cell.findViewById(R.id.message)).setText(item.count < 0 ? item.label : item.label + " (" + item.count + ")");
            cell.findViewById(R.id.checkbox).setVisibility(View.GONE);
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FileExplorerActivity.getInstance().openPath(item.path);
                }
            });
            row.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
