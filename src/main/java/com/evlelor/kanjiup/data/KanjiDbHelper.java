/*
 * Declares read access to the kanji data the app ships and the rebuild that fills it.
 * KanjiDbHelperImpl is the SQLite form, bound by DataModule as one shared instance. Lookups run
 * between kanji id and character both ways, and by frame number within a KanjiOrder.
 */
package com.evlelor.kanjiup.data;

import com.evlelor.kanjiup.model.Kanji;
import com.evlelor.kanjiup.model.KanjiOrder;

import java.util.Map;

/**
 * The kanji store, built from the data file the app ships.
 */
public interface KanjiDbHelper {
    /**
     * (Re)creates the kanji table and imports the shipped data file.
     */
    void upgradeDatabase();

    /**
     * Ids of the kanji whose frame lies in the inclusive range, in frame order.
     */
    Integer[] getKanjiIds(KanjiOrder order, int startFrame, int endFrame);

    /**
     * Id of each kanji text that the store holds.
     */
    Map<String, Integer> getKanjiIds(String[] kanji);

    /**
     * The first and the last kanji of the frame range {start, end} as a two-character string, or
     * null when either frame is unknown.
     */
    String getFrameCharacters(KanjiOrder order, Integer... frames);

    /**
     * In KanjiDbHelperImpl, null when the id is unknown, and the stroke count is the number of
     * stroke paths.
     */
    Kanji getKanji(int id);

    /**
     * Null when the id is unknown.
     */
    String getKanjiText(int id);

    /**
     * Negative when the kanji is unknown.
     */
    int getKanjiId(String kanji);
}
