/*
 * Builds the test screen's two transitions from stock view animations, each half lasting DURATION
 * milliseconds. flipTransition installs a ViewFlipper's out and in animations and then calls
 * showNext, so the flipper plays them for that switch. crossFade starts an alpha fade on each of
 * two views at the same moment.
 */
package com.evlelor.kanjiup.animation;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ViewFlipper;

/**
 * The card flip and the cross fade of the test screen.
 */
public class AnimationFactory {
    /**
     * Milliseconds per half: a flip takes 150 ms out plus 150 ms in, 300 ms in all, while a cross
     * fade takes 150 ms.
     */
    private static final long DURATION = 150;

    public enum FlipDirection {
        LEFT_RIGHT
    }

    /**
     * Shows the flipper's other child: the shown side shrinks to an edge, then the other side
     * grows from it.
     */
    public static void flipTransition(ViewFlipper viewFlipper, FlipDirection direction) {
        // Only x scales, from 1 to 0 about the view's own horizontal centre, so the card narrows
        // to a vertical line while keeping its height.
        Animation out = new ScaleAnimation(1f, 0f, 1f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        out.setDuration(DURATION);
        Animation in = new ScaleAnimation(0f, 1f, 1f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        in.setDuration(DURATION);
        // The offset holds the incoming side at zero width until the outgoing one is gone; without
        // it both would be drawn over each other during the first 150 ms.
        in.setStartOffset(DURATION);

        // Both animations must be set before showNext, because the flipper starts them when it
        // changes the displayed child.
        viewFlipper.setOutAnimation(out);
        viewFlipper.setInAnimation(in);
        viewFlipper.showNext();
    }

    /**
     * Fades "to" in and "from" out; "from" takes visibilityAfter at once.
     */
    public static void crossFade(View from, int visibilityAfter, View to) {
        // The target must be visible first or it would not be drawn during its fade in.
        to.setVisibility(View.VISIBLE);
        Animation fadeIn = new AlphaAnimation(0f, 1f);
        fadeIn.setDuration(DURATION);
        to.startAnimation(fadeIn);

        Animation fadeOut = new AlphaAnimation(1f, 0f);
        fadeOut.setDuration(DURATION);
        from.startAnimation(fadeOut);
        // A parent still draws a hidden child while it animates, so the fade out is seen
        from.setVisibility(visibilityAfter);
    }
}
