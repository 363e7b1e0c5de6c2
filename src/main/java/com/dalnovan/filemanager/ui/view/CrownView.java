package com.dalnovan.filemanager.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.ex.file.explorer.file.manager.fileexplorer.R;

/**
 * The premium crown on the tab bar: an intro pop when the button first shows, then a slow swing
 * that can be stopped and started again.
 */
public class CrownView extends ImageView {

    public CrownView(Context context) {
        this(context, null);
    }

    public CrownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(R.drawable.ic_premium_plus_vip);
    }

    /** Scales the crown up from nothing, then swings it. */
    public void playIntroAnimation() {
        ScaleAnimation pop = new ScaleAnimation(0f, 1f, 0f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pop.setDuration(400);
        pop.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                startCrownAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        startAnimation(pop);
    }

    public void startCrownAnimation() {
        RotateAnimation swing = new RotateAnimation(-15f, 15f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        swing.setDuration(800);
        swing.setRepeatMode(Animation.REVERSE);
        swing.setRepeatCount(Animation.INFINITE);
        startAnimation(swing);
    }

    /** Stops any animation; a non-negative delay (ms) starts the swing again after it. */
    public void resetCrownAnimation(long delay) {
        clearAnimation();
        if (delay >= 0) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    startCrownAnimation();
                }
            }, delay);
        }
    }
}
