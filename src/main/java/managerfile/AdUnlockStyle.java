/*
 * Renders a LockCard through a layout chosen by name. createView resolves the layout id from that
 * name through CardBinder and inflates it without attaching it to the parent. bind then fills the
 * view with the card's action button, title, summary, image and new badge.
 */
package managerfile;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnovan.filemanager.biz.cards.cardfactory.CardBinder;
import com.dalnovan.filemanager.biz.cards.cardfactory.CardFactory;

public class AdUnlockStyle implements CardStyle {
    private String layoutName;
    private CardFactory cardFactory;

    @Override
    public void setCardFactory(CardFactory cardFactory) {
        this.cardFactory = cardFactory;
    }

    public AdUnlockStyle(String layoutName) {
        this.layoutName = layoutName;
    }

    @Override
    public View createView(ViewGroup parent, Context context) {
        // The same layoutName is passed to bindAction later, so the inflated layout and the action
        // binding stay keyed to one name.
        int layoutId = CardBinder.getLayoutId(layoutName);
        return LayoutInflater.from(context).inflate(layoutId, parent, false);
    }

    @Override
    public void bind(View view, CmsCard card, Context context, int position, RecyclerView.Adapter adapter) {
        // 进行真正的绑定操作
        if (!(card instanceof LockCard)) {
            return;  // 防御性检查
        }
        // Any failure inside one binder is printed and swallowed, so the binders after it are
        // skipped and the view keeps whatever it already showed.
        try {
            LockCard lockCard = (LockCard) card;

            // The card's button text is what is handed to bindAction as its action argument;
            // cardFactory is passed as is and stays null unless setCardFactory was called first.
            String action = lockCard.getButton();

            CardBinder.bindAction(view, lockCard, cardFactory, action, layoutName);
            CardBinder.bindTitle(view, lockCard.getTitle());
            CardBinder.bindSummary(view, lockCard.getSummary());
            CardBinder.bindImage(view, lockCard.getImageUrl());
            CardBinder.bindNewBadge(view, lockCard.isShowNew());
        } catch (Exception e) {
            // 绑定异常就不管了
            e.printStackTrace();
        }
    }

    @Override
    public String getName() {
        return "adunlock";
    }
}
