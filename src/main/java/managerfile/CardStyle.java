/*
 * Contract for a card renderer: a style gets a card factory and a name, inflates a view for a
 * parent, then fills that view from a CmsCard at a list position.
 */
package managerfile;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dalnovan.filemanager.biz.cards.cardfactory.CardFactory;

public interface CardStyle {
	public void setCardFactory(CardFactory cardFactory);
	public String getName();
	public View createView(ViewGroup parent,Context context);
	public void bind(View view, CmsCard card, Context context,int position,RecyclerView.Adapter adapter);
}
