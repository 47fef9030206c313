/*
 * A CardView that shows one kanji. The constructor injects its DatabaseHelper, applies the
 * flashcard padding, inflates the chosen layout and binds its views. setKanji then fills in the
 * index, stroke count, meaning and strokes.
 */
package com.evlelor.kanjiup.ui.view;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.evlelor.kanjiup.R;
import com.evlelor.kanjiup.data.DatabaseHelper;
import com.evlelor.kanjiup.model.Kanji;
import com.evlelor.kanjiup.ui.activity.MainActivity;

import javax.inject.Inject;

public class FlashcardView extends CardView {
    @Inject DatabaseHelper databaseHelper;

    @Bind(R.id.index) protected TextView indexTextView;
    @Bind(R.id.strokes) protected TextView strokesTextView;
    @Bind(R.id.meaning) protected TextView meaningTextView;
    @Bind(R.id.kanjiview) protected KanjiView kanjiView;

    private Kanji kanji;

    public FlashcardView(MainActivity context, int layoutRes) {
        super(context);
        // The context must be a MainActivity, because injection goes through its application
        // component.
        context.getApp().getApplicationComponent().inject(this);

        int padding = context.getResources().getDimensionPixelSize(R.dimen.flashcard_padding);
        setContentPadding(padding, padding, padding, padding);
        setUseCompatPadding(true);

        // Inflating with this card as root attaches the layout to the card, so rootView is the
        // card itself.
        View rootView = inflate(context, layoutRes, this);
        ButterKnife.bind(this, rootView);
    }

    public void setKanji(Kanji kanji) {
        this.kanji = kanji;
        // String.format with %d follows the default locale's digits.
        indexTextView.setText(String.format("%d", kanji.getIndex()));
        // The stroke count is formatted through the kanji_strokes string resource.
        strokesTextView.setText(getResources().getString(R.string.kanji_strokes, kanji.getStrokeCount()));
        meaningTextView.setText(kanji.getMeaning());
        kanjiView.setStrokes(kanji.getStrokes());
    }
}
