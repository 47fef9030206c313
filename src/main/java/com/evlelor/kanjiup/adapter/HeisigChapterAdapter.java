/*
 * A ChapterAdapter fixed to KanjiOrder.HEISIG, so its star, label and score queries use that
 * order; the layout resources are passed through unchanged.
 */
package com.evlelor.kanjiup.adapter;

import android.content.Context;

import com.evlelor.kanjiup.model.KanjiOrder;

public class HeisigChapterAdapter extends ChapterAdapter {
    final String tag = "HeisigChapterAdapter";

    public HeisigChapterAdapter(Context context, int groupLayoutRes, int childLayoutRes) {
        super(
                context,
                KanjiOrder.HEISIG,
                groupLayoutRes,
                childLayoutRes
        );
    }
}
