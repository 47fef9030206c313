/*
 * A FrameLayout that inflates the cardsview layout into itself, keeps a reference to its cardList,
 * and records the display height in pixels at construction time. SlideUpAnimation is a
 * TranslateAnimation that invalidates its target on every animation step and reports that it
 * changes bounds.
 */
package com.evlelor.kanjiup.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.evlelor.kanjiup.R;

public class CardsView extends FrameLayout {

    LinearLayout cardList;
    int scrollOffset = 0;
    int screenHeight;

    private class SlideUpAnimation extends TranslateAnimation {
        private View target;

        protected SlideUpAnimation() {
            // All four deltas are zero, so the translation on its own moves nothing.
            super(0, 0, 0, 0);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            target.invalidate();
        }

        @Override
        public boolean willChangeBounds() {
            // Returning true tells the animation framework that the animated view's bounds change.
            return true;
        }
    }

    public CardsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.cardsview, this);

        cardList = (LinearLayout) findViewById(R.id.cardList);

        WindowManager wm =
                (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        // The height is read once, from the default display in its current orientation, and is not
        // updated later.
        screenHeight = metrics.heightPixels;
    }

}
