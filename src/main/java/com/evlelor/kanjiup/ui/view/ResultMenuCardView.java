/*
 * A menu card that also shows the correct count, incorrect count and accuracy of a test summary,
 * using its own layout. Only the context constructor exists, so the card is created in code and
 * cannot be inflated from a layout tag.
 */
package com.evlelor.kanjiup.ui.view;

import android.content.Context;
import android.widget.TextView;

import butterknife.Bind;

import com.evlelor.kanjiup.R;
import com.evlelor.kanjiup.model.MenuItem;
import com.evlelor.kanjiup.model.ResultMenuItem;
import com.evlelor.kanjiup.model.TestSummary;

import java.text.DecimalFormat;

public class ResultMenuCardView extends MenuCardView {
    @Bind(R.id.correctCountTextView) protected TextView correctCountTextView;
    @Bind(R.id.incorrectCountTextView) protected TextView incorrectCountTextView;
    @Bind(R.id.percentageCorrectTextView) protected TextView percentageCorrectTextView;

    public ResultMenuCardView(Context context) {
        super(context);
    }

    @Override protected int getLayoutId() {
        return R.layout.view_result_menu_card;
    }

    @Override
    public void setMenuItem(MenuItem menuItem) {
        super.setMenuItem(menuItem);

        // Other item types leave the three texts as they were.
        if (menuItem instanceof ResultMenuItem) {
            TestSummary summary = ((ResultMenuItem) menuItem).getSummary();

            correctCountTextView.setText(Integer.toString(summary.getCorrectCount()));
            incorrectCountTextView.setText(Integer.toString(summary.getIncorrectCount()));
            // The pattern "0.##" prints at most two decimals and drops trailing zeros: 66.666
            // shows as 66.67 and 50.0 shows as 50.
            DecimalFormat df = new DecimalFormat("0.##");
            percentageCorrectTextView.setText(df.format(summary.getAccuracy()));
        }
    }
}
