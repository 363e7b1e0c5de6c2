/*
 * Row holder base that inflates the layout, keeps the context, then has the subclass find its
 * views; bindData fills them for each row.
 */
package managerfile;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

public abstract class BaseLogHolder extends RecyclerView.ViewHolder {

    protected Context context;

    public BaseLogHolder(Context context, int layout) {
        super(LayoutInflater.from(context).inflate(layout, null));
        this.context = context;

        // Called during construction, before subclass field initializers run, with context already
        // set.
        initViews(itemView);
    }

    protected abstract void initViews(View v);

    public abstract void bindData(Object obj);
}
