/*
 * Renders a RecommendCard, with a separate path for the "s03" layout. The button depends on
 * whether the recommended package is installed. The s03 layout also gets an app-specific action, a
 * coloured title and a large image bound through the adapter; other layouts get the plain title
 * and image.
 */
package managerfile;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.utils.AppUtils;
import com.dalnovan.filemanager.biz.cards.cardfactory.CardBinder;
import com.dalnovan.filemanager.biz.cards.cardfactory.CardFactory;

public class RecommendStyle implements CardStyle {
    private String layoutName;
    private CardFactory cardFactory;

    @Override
    public void setCardFactory(CardFactory cardFactory) {
        this.cardFactory = cardFactory;
    }

    public RecommendStyle(String layoutName) {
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
        if (!(card instanceof RecommendCard)) {
            return;  // 防御性检查
        }
        try {
            RecommendCard rc = (RecommendCard) card;
            String buttonTitle = rc.getButton();
            String packageName = rc.getPackageName();
            // 有包名时按是否已安装显示“打开”或“安装”
            if (TextUtils.isEmpty(packageName)) {
                CardBinder.bindAction(view, card, cardFactory, buttonTitle, layoutName);
            } else {

                // Example: if the package is installed the label is the action_open string,
                // otherwise button_install; only the non-s03 branch passes this label on.
                String button = AppUtils.isAppInstalled(packageName) ? context.getString(R.string.action_open) : context.getString(R.string.button_install);
                if (layoutName.equals("s03")) {
                    // For s03, bindAppAction receives the card and context and decides the action
                    // itself, so the computed label is not used.
                    CardBinder.bindAppAction(context, view, card, rc, cardFactory, layoutName);
                } else {
                    CardBinder.bindAction(view, card, cardFactory, button, layoutName);
                }
            }

            String title = rc.getTitle();
            if (layoutName.equals("s03")) {
                CardBinder.bindColoredTitle(view, title, rc.getTitleColor());
            } else {
                CardBinder.bindTitle(view, title);
            }
            CardBinder.bindTitleExtended(view, rc.getTitleExtended());
            CardBinder.bindSummary(view, rc.getSummary());
            String imageUrl = rc.getImageUrl();
            if (layoutName.equals("s03")) {
                // The adapter is handed on only for the large image, so that binder can work with
                // the list.
                CardBinder.bindLargeImage(view, imageUrl, adapter);
            } else {
                CardBinder.bindImage(view, imageUrl);
            }

        } catch (Exception e) {
            // 绑定异常就不管了
            e.printStackTrace();

        }
    }

    @Override
    public String getName() {
        return "recommend";
    }
}
