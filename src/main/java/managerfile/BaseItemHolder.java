package managerfile;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

/** A cell of the file-send grids: inflates its layout, finds its views once, binds an item. */
public abstract class BaseItemHolder extends RecyclerView.ViewHolder {
	protected CheckBox checkBox;

	public BaseItemHolder(Context context, int layoutId) {
		super(LayoutInflater.from(context).inflate(layoutId, null, false));
		initViews(itemView);
	}

	protected abstract void initViews(View view);

	public abstract void bind(Object o);
}
