/*
 * Inflates a given layout as the row view, forces it to full width and content height, and then
 * hands it to the subclass's bindItemView to look up child views.
 */
package managerfile;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 基类
 */
public abstract class BaseHomeViewHolder extends RecyclerView.ViewHolder {
    protected Context context;

    public BaseHomeViewHolder(Context context, int layoutResId) {
        // Inflating with a null parent drops the layout root's own layout params, which is why
        // they may be null below.
        super(LayoutInflater.from(context).inflate(layoutResId, null));
        this.context = context;

        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            itemView.setLayoutParams(params);
        } else {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        // Runs inside the base constructor, before subclass field initializers, so bindItemView
        // can rely only on the view and context.
        bindItemView(itemView);
    }

    /**
     * 子类重写
     */
    protected abstract void bindItemView(View itemView);
}
