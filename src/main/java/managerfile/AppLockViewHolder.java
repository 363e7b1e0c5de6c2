/*
 * Wraps one unlock card view as a full-width list row and passes card data and the click listener
 * straight through to that card.
 */
package managerfile;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.dalnovan.filemanager.pop.app.unlock.UnlockCardView;

public class AppLockViewHolder extends RecyclerView.ViewHolder {
    private UnlockCardView view;

    public AppLockViewHolder(UnlockCardView itemView) {
        super(itemView);
        view = itemView;
        // Width fills the list; height follows the card's content.
        view.setLayoutParams( new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setItem(CardData data) {
        view.bindCard(data);
    }

    public void setItemListener(UnlockCardView.UnlockCardClickListener listener) {
        view.clickListener = listener;
    }
}
