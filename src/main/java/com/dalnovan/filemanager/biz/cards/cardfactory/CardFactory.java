package com.dalnovan.filemanager.biz.cards.cardfactory;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dalnovan.filemanager.pop.utils.AppUtils;
import com.dalnovan.filemanager.pop.view.FileExplorerActivity;
import com.dalnovan.filemanager.statistics.TraceRoute;

import managerfile.CardStyle;
import managerfile.CmsCard;
import managerfile.FunctionCard;
import managerfile.FunctionStyle;
import managerfile.LockCard;
import managerfile.PermissionCard;
import managerfile.PermissionStyle;
import managerfile.PremiumLauncher;
import managerfile.RateCard;
import managerfile.RateStyle;
import managerfile.RecommendCard;
import managerfile.RecommendStyle;
import managerfile.ShareCard;
import managerfile.ShareStyle;
import managerfile.AdUnlockStyle;

/**
 * Picks the style that shows a card and runs a card's action when it is clicked. Actions:
 * "page@&lt;path&gt;" opens a path in the main screen, "http(s)://..." opens a browser; recommended
 * apps open or go to their download page; locked features open the premium page.
 */
public class CardFactory {

    public CardStyle createStyle(CmsCard card) {
        String layout = card.getStyle();
        CardStyle style;
        if (card instanceof FunctionCard) {
            style = new FunctionStyle(layout);
        } else if (card instanceof RecommendCard) {
            style = new RecommendStyle(layout);
        } else if (card instanceof ShareCard) {
            style = new ShareStyle(layout);
        } else if (card instanceof RateCard) {
            style = new RateStyle(layout);
        } else if (card instanceof PermissionCard) {
            style = new PermissionStyle(layout);
        } else if (card instanceof LockCard) {
            style = new AdUnlockStyle(layout);
        } else {
            return null;
        }
        style.setCardFactory(this);
        return style;
    }

    public void performAction(Context context, CmsCard card) {
        if (card instanceof FunctionCard) {
            openAction(context, ((FunctionCard) card).getAction());
        } else if (card instanceof RecommendCard) {
            RecommendCard rc = (RecommendCard) card;
            Intent launch = TextUtils.isEmpty(rc.getPackageName()) ? null
                    : context.getPackageManager().getLaunchIntentForPackage(rc.getPackageName());
            if (launch != null && AppUtils.isAppInstalled(rc.getPackageName())) {
                launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(launch);
            } else {
                openAction(context, rc.getDownloadUrl());
            }
        } else if (card instanceof LockCard && context instanceof android.app.Activity) {
            PremiumLauncher.startPremium((android.app.Activity) context, 0, TraceRoute.create("Card", ((LockCard) card).getLockId()));
        }
        logEvent("card_click_" + card.getType());
    }

    protected void openAction(Context context, String action) {
        if (TextUtils.isEmpty(action)) {
            return;
        }
        if (action.startsWith("page@")) {
            FileExplorerActivity main = FileExplorerActivity.getInstance();
            if (main != null) {
                main.openPath(action.substring("page@".length()));
            }
        } else if (action.startsWith("http://") || action.startsWith("https://")) {
            AppUtils.openUrl(context, action);
        }
    }

    public void logEvent(String event) {
        com.dalnovan.filemanager.statistics.StatisticsManager.getInstance().logEvent("cms_card", event);
    }
}
