/*
 * Pages through a fixed array of kanji ids and creates one FlashcardView per page on demand. A
 * kanji is taken from a cache shared with the caller when present. Otherwise it is read from
 * KanjiDbHelper in an AsyncTask, stored in that cache and then shown, so later pages, and other
 * adapters given the same cache, skip the database. Injection, done in the constructor through the
 * activity's application component, has to finish before any page is instantiated.
 */
package com.evlelor.kanjiup.adapter;

import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.evlelor.kanjiup.R;
import com.evlelor.kanjiup.data.KanjiDbHelper;
import com.evlelor.kanjiup.model.Kanji;
import com.evlelor.kanjiup.ui.activity.MainActivity;
import com.evlelor.kanjiup.ui.view.FlashcardView;

import javax.inject.Inject;

public class FlashcardAdapter extends PagerAdapter {
    @Inject
    protected KanjiDbHelper kanjiDbHelper;

    private final String tag = "FlashcardAdapter";

    private MainActivity activity;
    private FlashcardView currentView;

    private SparseArray<Kanji> kanjiCache;
    private final Integer[] kanjiIds;

    /**
     * The adapter writes loaded kanji into the caller's SparseArray. kanjiIds fixes the page count
     * and the page order.
     */
    public FlashcardAdapter(MainActivity activity, SparseArray<Kanji> kanjiCache, Integer[] kanjiIds) {
        this.activity = activity;
        this.kanjiCache = kanjiCache;
        this.kanjiIds = kanjiIds;

        activity.getApp().getApplicationComponent().inject(this);
    }

    @Override
    public int getCount() {
        return kanjiIds.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        Log.d(tag, String.format("instantiateItem, position: %s", position));

        final FlashcardView view = new FlashcardView(activity, R.layout.view_flashcard);
        // The position tag is checked when the background load finishes, before the kanji is
        // applied to the view.
        view.setTag(position);

        final int kanjiId = kanjiIds[position];

        Kanji kanji = kanjiCache.get(kanjiId);
        if (kanji != null) {
            view.setKanji(kanji);
        }
        else {
            AsyncTask<Void, Void, Kanji> task = new AsyncTask<Void, Void, Kanji>() {
                @Override
                protected Kanji doInBackground(Void... params) {
                    return loadKanji(params);
                }

                @Override
                protected void onPostExecute(Kanji kanji) {
                    applyKanji(kanji);
                }

                protected Kanji loadKanji(Void... params) {
                    return kanjiDbHelper.getKanji(kanjiId);
                }

                protected void applyKanji(Kanji kanji) {
                    kanjiCache.put(kanjiId, kanji);

                    if (((Integer) view.getTag()) == position) {
                        view.setKanji(kanji);
                    }
                }
            };

            task.execute();
        }

        // The page is added to the container at once; on a cache miss it shows no kanji until the
        // task completes.
        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((FlashcardView) object);
    }

    @Override
    public void setPrimaryItem (ViewGroup container, int position, Object object)
    {
        currentView = ((FlashcardView)object);
    }
}
