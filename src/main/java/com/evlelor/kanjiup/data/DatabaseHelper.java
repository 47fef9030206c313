/*
 * Declares the operations on the user's own data that screens and adapters receive through
 * injection; DataModule builds the single implementation with the kanji store as an argument.
 * Lesson scores and lesson SRS switches are keyed by a KanjiOrder and lesson number, while
 * stories, stars and SRS records are keyed by a kanji id named factId.
 */
package com.evlelor.kanjiup.data;

import com.evlelor.kanjiup.model.KanjiOrder;
import com.evlelor.kanjiup.model.KanjiSrsData;
import com.evlelor.kanjiup.model.LessonScore;

import java.util.Date;
import java.util.List;

/**
 * The user's own data: lesson scores, stories, stars and the SRS schedule. Kanji are referred to
 * by their id in the kanji store ({@link KanjiDbHelper}).
 */
public interface DatabaseHelper {
    void openWritableDatabase();

    int[] getKanjiIdsWithStories();

    LessonScore[] getAllLessonScores();

    LessonScore getLessonScore(KanjiOrder kanjiOrder, int lesson);

    void saveLessonScore(KanjiOrder kanjiOrder, int lesson, float score);

    /**
     * Takes the order as an int code and the time as epoch millis, with both best and last score,
     * unlike saveLessonScore, which takes a KanjiOrder and one score.
     */
    void restoreLessonScore(int kanjiOrderCode, int lesson, float bestScore, float lastScore, long lastTestedMillis);

    String getStory(int factId);

    void saveStory(int factId, String text);

    int countStars(Integer[] factIds);

    Integer[] getStarredIndexes();

    boolean isStarred(int factId);

    void setStar(int factId, boolean star);

    /**
     * Applies one star value to every id given, where setStar handles a single id.
     */
    void setStars(Integer[] factIds, boolean star);

    List<Integer> getSrsEnabledLessons(KanjiOrder kanjiOrder);

    void setSrsLessonActive(KanjiOrder kanjiOrder, int lessonId, boolean active);

    void addMissingSrsEntries(Integer[] factIds);

    void recordSrsAnswer(Date date, int factId, boolean correct);

    List<KanjiSrsData> getAllSrsData();

    /**
     * Takes the same values that KanjiSrsData carries, with the date as epoch millis.
     */
    void saveSrsData(int factId, int correctCt, int incorrectCt, int streak, long dateLastSeenMillis);
}
