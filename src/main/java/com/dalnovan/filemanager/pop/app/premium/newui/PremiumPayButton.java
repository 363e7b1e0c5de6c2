/*
 * Builds a pay button from a layout and styled attributes. It sets up a label with color, size and
 * text, an optional icon placed before the text, and one of two background pairs chosen by the
 * plus flag. setPlusMode later swaps the same background pairs, and the setText overloads replace
 * the label text.
 */
package com.dalnovan.filemanager.pop.app.premium.newui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.AttrStyles;
import com.dalnovan.filemanager.pop.utils.ScreenUtils;

public class PremiumPayButton extends FrameLayout {
    private int textColor;
    private float textSize;
    private CharSequence text;
    private TextView label;
    private View buttonLayout;

    public PremiumPayButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PremiumPayButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        inflate(context, R.layout.new_premium_pay_button, this);
        label = findViewById(R.id.tv);
        buttonLayout = findViewById(R.id.button_layout);

        TypedArray ta = getContext().obtainStyledAttributes(attrs, AttrStyles.Styleables.PremiumButton);
        textColor = ta.getColor(3, 0xff6b5331);
        // Attribute indexes: 0 icon, 1 plus flag defaulting to true, 2 text, 3 color, 4 size
        // defaulting to dpToPx(17).
        textSize = ta.getDimensionPixelSize(4, ScreenUtils.dpToPx(17.0F));
        text = ta.getText(2);
        boolean plus = ta.getBoolean(1, true);
        Drawable drawable = ta.getDrawable(0);
        ta.recycle();

        // The size is given in pixels because getDimensionPixelSize already converted it.
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        label.setTextColor(textColor);
        label.setText(text);

        if (drawable != null) {
            // Font metrics are read after setTextSize, so the icon follows the final text size.
            Paint.FontMetrics m = label.getPaint().getFontMetrics();
            // The icon is scaled to 85% of the line height with its aspect ratio kept. Example:
            // top -40 and bottom 10 give 50 × 0.85 = 42.5, so ih is 42, and a 24 × 48 drawable
            // gets iw = (int)(42.5 × 24 / 48) = 21.
            double height = (m.bottom - m.top) * 0.85;
            int iw = (int) (height * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight());
            int ih = (int) height;
            drawable.setBounds(0, 0, iw, ih);

            // The icon replaces the first of the leading spaces
            SpannableString span = new SpannableString("   " + text);
            span.setSpan(new android.text.style.ImageSpan(drawable), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            label.setText(span);
        }

        // Plus mode sets both this view's shade and the inner button background; the other mode
        // uses the plain pair.
        if (plus) {
            setBackgroundResource(R.drawable.shade_premium_plus_pay_bt);
            buttonLayout.setBackgroundResource(R.drawable.premium_plus_pay_button);
        } else {
            setBackgroundResource(R.drawable.shade_premium_pay_bt);
            buttonLayout.setBackgroundResource(R.drawable.premium_pay_button_bg);
        }
    }

    /**
     * Applies the same two background pairs as initViews.
     */
    public void setPlusMode(boolean plus) {
        if (plus) {
            setBackgroundResource(R.drawable.shade_premium_plus_pay_bt);
            buttonLayout.setBackgroundResource(R.drawable.premium_plus_pay_button);
        } else {
            buttonLayout.setBackgroundResource(R.drawable.premium_pay_button_bg);
            setBackgroundResource(R.drawable.shade_premium_pay_bt);
        }
    }

    /**
     * Both setText overloads replace the whole label text, so the icon span built in initViews is
     * not kept.
     */
    public void setText(int res) {
        label.setText(res);
    }

    public void setText(CharSequence text) {
        label.setText(text);
    }
}
