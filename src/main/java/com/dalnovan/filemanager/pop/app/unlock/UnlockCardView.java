/*
 * Card view for one lock, inflated from unlock_card and styled by its from value, where "home"
 * takes themed colours. bindCard gets display texts for the card's lock id from UnlockInfoFactory
 * and picks a state. If the card is locked and has no stored result, it shows the message and
 * button and installs the click listener that UnlockManager.request returns. Otherwise it shows
 * the result text and the success button, clears the stored result and logs a show event. In both
 * states clicks end up at clickListener with the card data.
 */
package com.dalnovan.filemanager.pop.app.unlock;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.FileExplorerApplication;
import com.dalnovan.filemanager.pop.app.unlock.info.InfoUnlockCard;
import com.dalnovan.filemanager.statistics.StatisticsManager;
import com.dalnovan.filemanager.statistics.TraceRoute;

import managerfile.CardData;

public class UnlockCardView extends LinearLayout{

    /**
     * The field is read at click time, so setting it after bindCard still takes effect.
     */
    public UnlockCardClickListener clickListener;

    private TextView descView;

    private TextView buttonView;

    private RoundedImageView iconView;

    private TextView titleView;

    /**
     * Used as the request source and trace. A value of "home" picks themed styling in initView, so
     * it is set before initView runs.
     */
    private String from;

    public UnlockCardView(Context context, String text) {
        super(context);

        this.from = text;

        initView();
    }

    public void bindCard(final CardData cardData) {

        InfoUnlockCard dummyCard = UnlockInfoFactory.buildCard(cardData.getLockId());
        // For an unknown lock id the view is left as it was, keeping any earlier texts and click
        // listener.
        if (dummyCard == null) {
            return;
        }

        String titleStr = dummyCard.title;
        int iconResId = dummyCard.iconId;
        String contentDescStr = dummyCard.msg;
        String resultStr = dummyCard.result;
        String buttonStr = dummyCard.btn;

        boolean hasShown =  UnlockManager.getInstance().getStore().hasResult(cardData.getLockId());

        // A non-positive id or empty strings leave the earlier icon or text in place, so a reused
        // view can keep old content.
        if (iconResId > 0) {
            iconView.setImageResource(iconResId);
        }

        if (!TextUtils.isEmpty(titleStr)) {
            titleView.setText(titleStr);
        }

        // The locked state needs both conditions. A stored result or an unlocked card leads to the
        // result state.
        if (!hasShown && cardData.isLocked()) {
            if (!TextUtils.isEmpty(contentDescStr)) {
                descView.setText(contentDescStr);
            }

            if (!TextUtils.isEmpty(buttonStr)) {
                buttonView.setText(buttonStr);
            }

            final UnlockManager.UnlockRequest unlockRequest = new UnlockManager.UnlockRequest<>();

            unlockRequest.setContext(getContext())
                        .setLockId(cardData.getLockId())
                        .setFrom(from)
                        .setTrace(TraceRoute.create(from, cardData.getLockId()))
                        .setValue(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    UnlockManager.getInstance().getStore().clearResult(cardData.getLockId());
                                    if (clickListener != null) {
                                        clickListener.onCardClick(cardData);
                                    }
                                }
                            });

            UnlockManager manager = UnlockManager.getInstance();

            // The value returned by request is cast to OnClickListener and installed as the card's
            // click handler.
            OnClickListener clickWrapper = (OnClickListener) manager.request(unlockRequest);
            setOnClickListener(clickWrapper);

        } else {
            // Clearing here means a result is displayed once. If the card is still locked, the
            // next bindCard shows the locked state again.
            UnlockManager.getInstance().getStore().clearResult(cardData.getLockId());
            if (!TextUtils.isEmpty(resultStr)) {
                descView.setText(resultStr);
            }

            // The button text is always replaced with the success string, whatever the card's btn
            // value.
            buttonView.setText(R.string.unlock_suc_btn);

            OnClickListener clickWrapper = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onCardClick(cardData);
                    }
                }
            };
            setOnClickListener(clickWrapper);


            // 统计
            try {
                // Wrapped in try so that a statistics failure cannot break binding.
                StatisticsManager.getInstance().logKeyEvent("unlockedcard_show","show");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());

        // Inflating with a null parent drops the root's XML layout params; addView below gives it
        // full width and wrapped height.
        View root = inflater.inflate(R.layout.unlock_card, null);

        View layout = root.findViewById(R.id.ll_unlock);
        // The layout's icon element must be a RoundedImageView, or this cast throws
        // ClassCastException.
        iconView = (RoundedImageView) root.findViewById(R.id.unlock_card_img_icon);
        titleView = (TextView) root.findViewById(R.id.unlock_card_txt_title);
        descView = (TextView) root.findViewById(R.id.unlock_card_txt_desc);
        buttonView = (TextView) root.findViewById(R.id.unlock_card_txt_btn);

        // Only "home" uses theme-manager drawables and colours. Any other value, including null,
        // uses fixed resources.
        if(!TextUtils.isEmpty(from)&&from.equals("home")){
            layout.setBackgroundDrawable(FileExplorerApplication.getInstance().getThemeManager().getDrawable2(R.drawable.bg_card));
            titleView.setTextColor(FileExplorerApplication.getInstance().getThemeManager().getThemeColor(R.color.window_txt_color_bcc));
            descView.setTextColor(FileExplorerApplication.getInstance().getThemeManager().getThemeColor(R.color.window_txt_color_b99));

        }else {
            layout.setBackgroundResource(R.drawable.bg_unlock_card);
            titleView.setTextColor(root.getResources().getColor(R.color.window_txt_color_bcc));
            descView.setTextColor(root.getResources().getColor(R.color.window_txt_color_b99));
        }
        addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public interface UnlockCardClickListener {
        void onCardClick(CardData data);
    }
}
