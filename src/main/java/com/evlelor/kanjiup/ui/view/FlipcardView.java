/*
 * A two-sided card for one kanji. The layout is inflated and bound by whichever constructor runs,
 * and setKanji fills in the meaning and strokes. Each click flips the card, and an optional
 * OnAnswerListener is told when the front is flipped away. resetFlipper puts the card back on its
 * front without animating.
 */
package com.evlelor.kanjiup.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evlelor.kanjiup.R;
import com.evlelor.kanjiup.animation.AnimationFactory;
import com.evlelor.kanjiup.listener.OnAnswerListener;
import com.evlelor.kanjiup.model.Kanji;

public class FlipcardView extends FrameLayout {
    @Bind(R.id.viewFlipper) protected ViewFlipper viewFlipper;
    @Bind(R.id.kanjiView) protected KanjiView kanjiView;
    @Bind(R.id.meaningTextView) protected TextView meaningTextView;

    private OnAnswerListener answerListener;
    private Kanji kanji;

    public FlipcardView(Context context) {
        super(context);

        initViews(context);
    }

    public FlipcardView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    public FlipcardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context);
    }

    /**
     * All three constructors end up here, so the view fields are bound no matter how the view is
     * created.
     */
    private void initViews(Context context) {
        View rootView = inflate(context, R.layout.view_flipcard, this);
        ButterKnife.bind(this, rootView);
    }

    public void setKanji(Kanji kanji) {
        this.kanji = kanji;

        meaningTextView.setText(kanji.getMeaning());
        kanjiView.setStrokes(kanji.getStrokes());
    }

    public Kanji getKanji() {
        return kanji;
    }

    public void resetFlipper() {
        // Clearing both animations first makes the jump back to child 0 immediate.
        viewFlipper.setInAnimation(null);
        viewFlipper.setOutAnimation(null);
        viewFlipper.setDisplayedChild(0);
    }

    @OnClick({ R.id.side1CardView, R.id.side2CardView })
    public void onClick() {
        // The answer callback fires only when leaving the front (child 0), so flipping back from
        // the other side does not report a second answer.
        if (viewFlipper.getDisplayedChild() == 0 && answerListener != null) {
            answerListener.onAnswer();
        }

        // The flip runs on every click, whether or not a listener is set.
        AnimationFactory.flipTransition(viewFlipper, AnimationFactory.FlipDirection.LEFT_RIGHT);
    }

    public void setOnAnswerListener(OnAnswerListener listener) {
        answerListener = listener;
    }
}
