/*
 * Renders a ShareCard through a layout chosen by name. createView resolves and inflates that
 * layout. bind sets the action button, summary and image, and fills the summary with the cleaner's
 * total size when the list adapter is a CleanerAdapter.
 */
package managerfile;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnovan.filemanager.biz.cards.cardfactory.CardBinder;
import com.dalnovan.filemanager.biz.cards.cardfactory.CardFactory;
import com.dalnovan.filemanager.pop.app.cleaner.CleanerAdapter;
import com.manager.fs.util.FileSizeFormatter;

public class ShareStyle implements CardStyle {
    private String layoutName;
    private CardFactory cardFactory;

    @Override
    public void setCardFactory(CardFactory cardFactory) {
        this.cardFactory = cardFactory;
    }

    public ShareStyle(String layoutName) {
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
        if (!(card instanceof ShareCard)) {
            return;  // 防御性检查
        }
        try {
            ShareCard rc = (ShareCard) card;
            String action = rc.getButton();
            // The action is bound before formatting, so a format failure still leaves the button
            // bound.
            CardBinder.bindAction(view, card, cardFactory, action, layoutName);
            String summary = rc.getSummary();
            String size = "";
            // Example: a summary "Freed %s" becomes "Freed " plus the formatted total size. A
            // summary with no specifier is left unchanged. One with a specifier that does not fit
            // a string, such as %d, throws, and the catch below then skips the summary and image.
            if (adapter instanceof CleanerAdapter) {
                CleanerAdapter fileAdapter = (CleanerAdapter) adapter;
                long totalSize = fileAdapter.getTotalSize();
                size = FileSizeFormatter.formatSize(totalSize);
                summary = String.format(summary, size);

            }
            CardBinder.bindSummary(view, summary);
            CardBinder.bindImage(view, rc.getImageUrl());
        } catch (Exception e) {
            // 绑定异常就不管了
            e.printStackTrace();
        }
    }

    @Override
    public String getName() {
        return "share";
    }
}
