/*
 * Turns touches on a KanjiView into a replay of its strokes: a SimpleOnGestureListener claims
 * every down event and calls kanjiView.startAnimation on a single tap. The detector only sees the
 * events its owner passes to onTouchEvent.
 */
package com.evlelor.kanjiup.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.evlelor.kanjiup.ui.view.KanjiView;

/**
 * A tap on the drawn kanji replays its strokes.
 */
public class KanjiViewGestureDetector extends GestureDetector {
    public KanjiViewGestureDetector(Context context, final KanjiView kanjiView) {
        super(context, new SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Taking the down event is what lets the tap arrive
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Consumes the tap after starting the animation so it goes no further.
                kanjiView.startAnimation();
                return true;
            }
        });
    }
}
