package com.dalnovan.filemanager.biz.cards.cardfactory;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import managerfile.CardStyle;
import managerfile.CmsCard;

/** Shows the cards of one page, each with the style CardFactory picks; follows the page's changes. */
public class CardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements CmsCardChangeListener {
    private final Context context;
    private String page;
    private final CardFactory2 factory;
    private final List<CmsCard> cards = new ArrayList<>();
    private final List<CardStyle> styles = new ArrayList<>();
    private int typeBase;

    public CardAdapter(Context context, String page) {
        this.context = context;
        this.page = page;
        this.factory = CardFactory2.getInstance();
        factory.addListener(this);
        setCards(factory.getCards(page));
    }

    /** Shows the cards of another page; null shows none. */
    public void setPage(String page) {
        this.page = page;
        setCards(factory.getCards(page));
    }

    private void setCards(List<CmsCard> list) {
        cards.clear();
        typeBase += styles.size();
        styles.clear();
        for (CmsCard card : list) {
            CardStyle style = factory.createStyle(card);
            if (style != null && card.isUserVisible()) {
                cards.add(card);
                styles.add(style);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void onCardsChanged(String changedPage, List<CmsCard> list) {
        if (changedPage.equals(page)) {
            setCards(list);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return typeBase + position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = styles.get(viewType - typeBase).createView(parent, context);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CmsCard card = cards.get(position);
        card.setVisible(true);
        styles.get(position).bind(holder.itemView, card, context, position, this);
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    public void destroy() {
        factory.removeListener(this);
    }
}
