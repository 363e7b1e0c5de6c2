package com.dalnovan.filemanager.biz.cards.cardfactory;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnovan.filemanager.pop.FileExplorerApplication;
import com.dalnovan.filemanager.pop.utils.AppUtils;
import com.ex.file.explorer.file.manager.fileexplorer.R;

import org.json.JSONObject;

import managerfile.AdCard;
import managerfile.CmsCard;
import managerfile.FixedFunctionCard;
import managerfile.FunctionCard;
import managerfile.ImageLoader;
import managerfile.LinkCard;
import managerfile.LockCard;
import managerfile.PermissionCard;
import managerfile.RateCard;
import managerfile.RecommendCard;
import managerfile.ShareCard;
import managerfile.TitleCard;

/** Builds cards from their JSON and fills the common views of a card layout. */
public class CardBinder {

    /** The card of the given type, or null when the type is unknown or the JSON is incomplete. */
    public static CmsCard createCard(String source, String type, JSONObject json) {
        CmsCard card;
        switch (type) {
            case "function": card = new FunctionCard(source, json); break;
            case "fixed_function": card = new FixedFunctionCard(source, json); break;
            case "link": card = new LinkCard(source, json); break;
            case "lock": card = new LockCard(source, json); break;
            case "permission": card = new PermissionCard(source, json); break;
            case "rate": card = new RateCard(source, json); break;
            case "recommend": card = new RecommendCard(source, json); break;
            case "share": card = new ShareCard(source, json); break;
            case "title": card = new TitleCard(source, json); break;
            case "ad": card = new AdCard(source, json); break;
            default: return null;
        }
        return card.isParsed() ? card : null;
    }

    /** Layout "card_&lt;name&gt;", or the default card layout. */
    public static int getLayoutId(String layoutName) {
        Context context = FileExplorerApplication.getInstance();
        int id = context.getResources().getIdentifier("card_" + layoutName, "layout", context.getPackageName());
        return id != 0 ? id : R.layout.card_default;
    }

    public static void bindAction(View view, final CmsCard card, final CardFactory factory, String text, String layoutName) {
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (factory != null) {
                    factory.performAction(v.getContext(), card);
                }
            }
        };
        view.setOnClickListener(click);
        TextView button = view.findViewById(R.id.card_button);
        if (button != null) {
            setText(button, text);
            button.setOnClickListener(click);
        }
    }

    /** For an app: the button opens it when installed, otherwise it installs. */
    public static void bindAppAction(Context context, View view, CmsCard card, RecommendCard rc, CardFactory factory, String layoutName) {
        String text = AppUtils.isAppInstalled(rc.getPackageName())
                ? context.getString(R.string.action_open) : context.getString(R.string.button_install);
        bindAction(view, card, factory, text, layoutName);
    }

    public static void bindTitle(View view, String title) {
        setText(view.findViewById(R.id.card_title), title);
    }

    public static void bindColoredTitle(View view, String title, String color) {
        TextView tv = view.findViewById(R.id.card_title);
        setText(tv, title);
        if (tv != null && !TextUtils.isEmpty(color)) {
            try {
                tv.setTextColor(Color.parseColor(color));
            } catch (IllegalArgumentException ignored) {
            }
        }
    }

    public static void bindTitleExtended(View view, String text) {
        setText(view.findViewById(R.id.card_title_extended), text);
    }

    public static void bindSummary(View view, String summary) {
        setText(view.findViewById(R.id.card_summary), summary);
    }

    public static void bindImage(View view, String url) {
        ImageView image = view.findViewById(R.id.card_image);
        if (image != null) {
            image.setVisibility(TextUtils.isEmpty(url) ? View.GONE : View.VISIBLE);
            if (!TextUtils.isEmpty(url)) {
                ImageLoader.load(image, url, 0);
            }
        }
    }

    public static void bindLargeImage(View view, String url, RecyclerView.Adapter adapter) {
        bindImage(view, url);
    }

    public static void bindNewBadge(View view, boolean show) {
        View badge = view.findViewById(R.id.card_new_badge);
        if (badge != null) {
            badge.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private static void setText(View view, String text) {
        if (view instanceof TextView) {
            view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            ((TextView) view).setText(text);
        }
    }
}
