/*
 * Renders a PermissionCard through a layout chosen by name. createView resolves and inflates that
 * layout, and bind fills it with the card's action button, title, summary and image.
 */
package managerfile;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnovan.filemanager.biz.cards.cardfactory.CardBinder;
import com.dalnovan.filemanager.biz.cards.cardfactory.CardFactory;

public class PermissionStyle implements CardStyle {
    private String layoutName;
    private CardFactory cardFactory;

    @Override
    public void setCardFactory(CardFactory cardFactory) {
        this.cardFactory = cardFactory;
    }

    public PermissionStyle(String layoutName) {
        this.layoutName = layoutName;
    }

    @Override
    public View createView(ViewGroup parent, Context context) {
        int layoutId = CardBinder.getLayoutId(layoutName);
        return LayoutInflater.from(context).inflate(layoutId, parent, false);
    }

    @Override
    public void bind(View view, CmsCard card, Context context, int position, RecyclerView.Adapter adapter) {
        // 进行真正的绑定操作
        if (!(card instanceof PermissionCard)) {
            return;  // 防御性检查
        }
        // A failure in any binder is printed and swallowed, so the binders after it do not run.
        try {
            PermissionCard pc = (PermissionCard) card;

            // The button text is passed as the action argument; cardFactory is passed as is and
            // stays null unless setCardFactory was called.
            String action = pc.getButton();
            CardBinder.bindAction(view, card, cardFactory, action, layoutName);
            CardBinder.bindTitle(view, pc.getTitle());
            CardBinder.bindSummary(view, pc.getSummary());
            CardBinder.bindImage(view, pc.getImageUrl());

        } catch (Exception e) {
            // 绑定异常就不管了
            e.printStackTrace();
        }
    }

    @Override
    public String getName() {
        return "permission";
    }
}
