/*
 * Shows a grid with one TextView per kanji id. Each cell takes its character from the caller's
 * SparseArray cache; on a miss it stays blank while an AsyncTask reads the kanji from
 * KanjiDbHelper. It then stores the kanji in the cache and fills the cell only if the view still
 * shows the same position. The constructor injects kanjiDbHelper through the activity's
 * application component, so the field is set before any getView call.
 */
package com.evlelor.kanjiup.adapter;

import android.os.AsyncTask;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evlelor.kanjiup.data.KanjiDbHelper;
import com.evlelor.kanjiup.model.Kanji;
import com.evlelor.kanjiup.ui.activity.MainActivity;

import javax.inject.Inject;

/**
 * The characters of the given kanji ids, one grid cell each. A kanji missing from the shared cache
 * is loaded in the background and then stored in the cache.
 */
public class KanjiTextAdapter extends BaseAdapter {
    /**
     * Assigned by KanjiTextAdapter_MembersInjector, which writes the field directly from the same
     * package, so it cannot be private.
     */
    @Inject
    protected KanjiDbHelper kanjiDbHelper;

    private MainActivity activity;
    /**
     * Owned by the caller and shared: every finished load is put here, so later adapters or
     * lookups using the same map skip the database.
     */
    private SparseArray<Kanji> kanjiCache;
    /**
     * Position i shows kanjiIds[i]; getItem and getItemId both return the id itself, and a null
     * entry would throw on unboxing in getItemId and getView.
     */
    private final Integer[] kanjiIds;

    public KanjiTextAdapter(MainActivity activity, SparseArray<Kanji> kanjiCache, Integer[] kanjiIds) {
        this.activity = activity;
        this.kanjiCache = kanjiCache;
        this.kanjiIds = kanjiIds;

        // Injection happens last in the constructor but before the adapter is handed to a grid, so
        // getView always finds kanjiDbHelper set.
        activity.getApp().getApplicationComponent().inject(this);
    }

    @Override
    public int getCount() {
        return kanjiIds.length;
    }

    @Override
    public Object getItem(int position) {
        return kanjiIds[position];
    }

    @Override
    public long getItemId(int position) {
        return kanjiIds[position];
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final TextView view;
        // Only a new view gets the 32sp centred style and full-width layout; a recycled view
        // already has them and only its text and tag change.
        if (convertView == null) {
            view = new TextView(activity);
            view.setGravity(Gravity.CENTER);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            view = (TextView) convertView;
        }
        // The tag records the position this view shows now
        view.setTag(position);

        final int kanjiId = kanjiIds[position];
        Kanji kanji = kanjiCache.get(kanjiId);
        if (kanji != null) {
            view.setText(kanji.getKanji());
        } else {
            // Clearing the text matters for recycled views, which would otherwise show their
            // previous kanji until the load finishes.
            view.setText("");
            new AsyncTask<Void, Void, Kanji>() {
                @Override
                protected Kanji doInBackground(Void... params) {
                    return kanjiDbHelper.getKanji(kanjiId);
                }

                @Override
                protected void onPostExecute(Kanji kanji) {
                    // The cache is written before the position check, so even a load whose view
                    // has moved on serves the next getView for this id.
                    kanjiCache.put(kanjiId, kanji);

                    // Example: a view built for position 3 is recycled for position 10 before its
                    // load ends; its tag is now 10, so the kanji of position 3 is cached but not
                    // written into it.
                    if (((Integer) view.getTag()) == position) {
                        view.setText(kanji.getKanji());
                    }
                }
            }.execute();
        }

        return view;
    }
}
