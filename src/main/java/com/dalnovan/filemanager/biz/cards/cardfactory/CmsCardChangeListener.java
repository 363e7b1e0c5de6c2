package com.dalnovan.filemanager.biz.cards.cardfactory;

import java.util.List;

import managerfile.CmsCard;

/** Told when the cards of a page were loaded or changed. */
public interface CmsCardChangeListener {
    default void onCardsChanged(String page, List<CmsCard> cards) {
    }
}
