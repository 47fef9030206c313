package com.evlelor.kanjiup.util;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.evlelor.kanjiup.adapter.ChapterAdapter;
import com.evlelor.kanjiup.data.DatabaseHelper;
import com.evlelor.kanjiup.data.KanjiDbHelper;
import com.evlelor.kanjiup.model.KanjiOrder;
import com.evlelor.kanjiup.model.KanjiSrsData;
import com.evlelor.kanjiup.preferences.PreferenceHelper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Utility class for SRS related functions.
 */
public class SrsUtil {
    private static final String TAG = SrsUtil.class.getSimpleName();

    /**
     * Days to wait before the next review, indexed by the correct streak. Streaks of 6 or more all
     * use 360.
     */
    public static int[] intervalDays = new int[] {0, 1, 5, 20, 90, 180, 360};

    /**
     * @param lessons The lessons lessons to load questions for
     * @param ignoreSchedule If the regular schedule should be ignored to keep the quiz running
     * @return The Kanji to include in this quiz, review items first followed by new Kanji
     */
    public static ArrayList<Integer> selectKanjiForReview(Context context, Date today, KanjiOrder order,
                                               List<Integer> lessons, int maxKanji, boolean ignoreSchedule,
                                               boolean allLessons, KanjiDbHelper kdb, DatabaseHelper dbHelp) {
        //Load Kanji from selected lessons
        Set<Integer> lessonIDs;
        // The returned set is changed below: every kanji that has SRS data is removed from it.
        lessonIDs = loadLessonKanji(context, kdb, order, lessons, allLessons);

        //Load the user's SRS information
        List<KanjiSrsData> currentItems = dbHelp.getAllSrsData();

        //Select Kanji ready for review and new Kanji separately
        ArrayList<Integer> dueForReviewIDs = new ArrayList<>();
        ArrayList<Integer> newKanjiIDs = new ArrayList<>();
        for (KanjiSrsData d : currentItems) {
            // Seen kanji are removed whether they are due or not, so only kanji without SRS rows
            // are left for filling.
            if (lessonIDs.contains(d.kanjiId)) {
                if (isUnset(d.lastDate)) {
                    //Unset lastDate indicates a new Kanji
                    newKanjiIDs.add(d.kanjiId);
                } else if (isDueForReview(today, d.lastDate, d.streak)) {
                    //Add to relevant ID list
                    dueForReviewIDs.add(d.kanjiId);
                }

                //Remove from the potential IDs to read
                lessonIDs.remove(d.kanjiId);
            }
        }

        //Fill the list of new Kanji up to maxKanji if not on schedule or ignoring schedule
        if (!PreferenceHelper.isScheduledOn(today, context) || ignoreSchedule) {
            // For example, maxKanji 10 with 4 new kanji adds up to 6 more, and none once there are
            // already maxKanji or more.
            int fillRemaining = maxKanji - newKanjiIDs.size();
            // HashSet order is arbitrary, so which new kanji fill the quiz is unspecified.
            for (int newKanjiID : lessonIDs) {
                if (fillRemaining <= 0) {
                    break;
                }

                newKanjiIDs.add(newKanjiID);
                fillRemaining--;
            }
        }

        //Build the list of IDs items to read in the final order
        ArrayList<Integer> ids = new ArrayList<>();

        //Mix up review items
        ids.addAll(shuffled(dueForReviewIDs));

        //Add a mixed up selection of new Kanji
        ids.addAll(shuffled(newKanjiIDs));

        // Review items always come before new kanji. Each group is shuffled on its own, and review
        // items are not capped by maxKanji.
        return ids;
    }

    /**
     * @param context To read the lesson resources
     * @param kh To help parse the lesson representation
     * @param order Kanji ordering of preference
     * @param lessons The list of lessons to load question Kanji from
     * @return The Kanji ids in the given lessons
     */
    static Set<Integer> loadLessonKanji(Context context, KanjiDbHelper kh, KanjiOrder order, List<Integer> lessons, boolean allLessons) {
        Set<Integer> lessonIDs = new HashSet<>();

        try {
            //Load the chosen Kanji ordering
            InputStream inputStream;
            // The asset name is the enum name in lower case, so HEISIG reads lessons/heisig.json.
            inputStream = context.getAssets().open(String.format("lessons/%s.json", order.name().toLowerCase()));

            ObjectMapper lessonMapper = new ObjectMapper();
            ChapterAdapter.Study study = lessonMapper.readValue(inputStream, ChapterAdapter.Study.class);
            inputStream.close();

            //Extract the Kanji IDs from selected lessons
            int lastLesson = 1;
            int index = 0;
            for (ChapterAdapter.Chapter c : study.chapters) {
                //Ignore lesson summaries, and look up IDs for lesson chapters chosen by user
                for (int lesson : c.lessons) {
                    // Each entry is a range end, and lastLesson advances even for skipped entries.
                    // For example, ends 15 then 30 give ranges (1, 15) and (16, 30). index counts
                    // entries across all chapters.
                    if ((allLessons || (lastLesson < 100 && lesson < 100))
                            && lessons.contains(index)) {
                        Integer[] ids = kh.getKanjiIds(order, lastLesson, lesson);
                        Collections.addAll(lessonIDs, ids);
                    }
                    lastLesson = lesson + 1;
                    index++;
                }
            }
        } catch (Exception e) {
            //Log any error reading or parsing the lessons
            Crashlytics.log(Log.ERROR, TAG, "Error reading lessons:" + e.getMessage());
            // On any failure, the ids collected so far are returned, possibly none, and no
            // exception reaches the caller.
            Log.e(TAG, "Error reading lessons", e);
        }

        return lessonIDs;
    }

    /**
     * A time of 0 epoch milliseconds marks a kanji that has never been reviewed.
     */
    static boolean isUnset(Date d) {
        return d.getTime() == 0L;
    }

    /**
     * @param today The date to check
     * @param lastTestedOn the date the item was last tested
     * @param consecutiveSuccess the number of consecutive correct answers
     * @return is the item ready for review
     */
    public static boolean isDueForReview(Date today, Date lastTestedOn, int consecutiveSuccess) {
        //Look up the review interval for the current streak
        int interval = intervalDays[Math.min(consecutiveSuccess, intervalDays.length - 1)];

        //Check how much time passed since the last review
        long timePassed = today.getTime() - lastTestedOn.getTime();

        //Is the recomended interval exceeded?
        return timePassed >= (interval * 24L * 60 * 60 * 1000);
    }

    /**
     * Returns a new list and leaves the input unchanged. Each pick is uniform over the remaining
     * items, which gives a uniform ordering.
     */
    public static List<Integer> shuffled(List<Integer> list) {
        //Mix up the list order
        List<Integer> listCopy = new LinkedList<>(list);
        List<Integer> shuffledList = new ArrayList<>();

        while (listCopy.size() > 0) {
            double selected = Math.random() * listCopy.size();
            Integer id = listCopy.get((int) selected);
            // The int cast selects remove by index rather than remove by object. On a LinkedList
            // each call is linear.
            listCopy.remove((int) selected);
            shuffledList.add(id);
        }

        return shuffledList;
    }
}
