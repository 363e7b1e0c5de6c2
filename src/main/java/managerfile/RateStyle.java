/*
 * Renders the rate card. createView ignores the layout name and always inflates card_style_rate.
 * bind passes a null action and the stored layout name to bindAction.
 */
package managerfile;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.biz.cards.cardfactory.CardBinder;
import com.dalnovan.filemanager.biz.cards.cardfactory.CardFactory;

public class RateStyle implements CardStyle {
    private String layoutName;
    private CardFactory cardFactory;

    @Override
    public void setCardFactory(CardFactory cardFactory) {
        this.cardFactory = cardFactory;
    }

    public RateStyle(String layoutName) {
        this.layoutName = layoutName;
    }

    @Override
    public View createView(ViewGroup parent, Context context) {
        return LayoutInflater.from(context).inflate(R.layout.card_style_rate, parent, false);
    }

    /**
     * Unlike the other styles, there is no type check and no try block, so any card is accepted
     * and an exception from bindAction reaches the caller.
     */
    @Override
    public void bind(View view, CmsCard card, Context context, int position, RecyclerView.Adapter adapter) {
        // 进行真正的绑定操作
        CardBinder.bindAction(view, card, cardFactory, null, layoutName);
    }

    @Override
    public String getName() {
        return "rate";
    }
}
