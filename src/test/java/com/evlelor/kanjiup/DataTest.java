/*
 * Checks the data layer under Robolectric's application context. A hand-built version-1 user
 * database is opened by the running app, and its story must come back under the kanji's id. The
 * other tests work directly on KanjiDbHelperImpl, DatabaseHelperImpl and SrsUtil: kanji lookups,
 * the SRS answer and streak rules, best-score keeping, the exact due boundary and review
 * selection. Every DatabaseHelperImpl here is given a kanji store from kanjiStore(), so user data
 * is always paired with a store on which upgradeDatabase has run.
 */
package com.evlelor.kanjiup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import com.evlelor.kanjiup.data.DatabaseHelperImpl;
import com.evlelor.kanjiup.data.KanjiDbHelperImpl;
import com.evlelor.kanjiup.model.KanjiOrder;
import com.evlelor.kanjiup.model.KanjiSrsData;
import com.evlelor.kanjiup.preferences.PreferenceHelper;
import com.evlelor.kanjiup.util.SrsUtil;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * An older user database and the rules of the kanji store, the user database and the SRS
 * schedule.
 */
public class DataTest extends AppTestCase {
    /**
     * One day in milliseconds, 86,400,000. The 24L makes the product long, so 1000 * DAY
     * (86,400,000,000) does not overflow int.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Returns a fresh kanji store with upgradeDatabase already called, because the lookups and the
     * selection below read the kanji rows it prepares.
     */
    private KanjiDbHelperImpl kanjiStore() {
        KanjiDbHelperImpl kanji = new KanjiDbHelperImpl(context);
        kanji.upgradeDatabase();
        return kanji;
    }

    @Test
    public void versionOneStoriesMoveToTheirKanjiIds() {
        // The file is named "database" and created before the app starts, so the app finds an
        // existing file rather than creating its own.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("database"), null);
        // version 1 held the scores and the stories keyed by kanji text
        old.execSQL("CREATE TABLE lesson_score(_id INTEGER PRIMARY KEY AUTOINCREMENT, lesson INTEGER NOT NULL, lesson_type INTEGER NOT NULL, last_tested BIGINT NOT NULL, last_score FLOAT NOT NULL, best_score FLOAT NOT NULL)");
        old.execSQL("CREATE TABLE story(kanji TEXT, story TEXT)");
        old.execSQL("INSERT INTO story VALUES ('一', 'One finger')");
        // Version 1 has to be recorded, and the handle closed, before launch, so the app opens
        // this file itself and runs its upgrade from version 1.
        old.setVersion(1);
        old.close();

        // The story stored under the text '一' must show in storyTextView when Lesson 1 is opened,
        // which only happens if the upgrade re-keyed it to that kanji's id.
        launch();
        click("BY LESSON");
        openLesson("Lesson 1");
        assertEquals("One finger", ((TextView) activity.findViewById(R.id.storyTextView)).getText().toString());
    }

    @Test
    public void kanjiLookups() {
        KanjiDbHelperImpl kanji = kanjiStore();
        // For frames 11 to 13 in HEISIG order, the ids equal the frame numbers and both ends of
        // the range are included.
        assertArrayEquals(new Integer[]{11, 12, 13}, kanji.getKanjiIds(KanjiOrder.HEISIG, 11, 13));
        assertEquals("古明", kanji.getFrameCharacters(KanjiOrder.HEISIG, 16, 20));
        assertEquals(12, kanji.getKanjiId("日"));
        // Unknown text gives a negative id rather than an exception, and an unknown id such as 999
        // gives null from both getKanjiText and getKanji.
        assertTrue(kanji.getKanjiId("猫") < 0);
        assertEquals("日", kanji.getKanjiText(12));
        assertNull(kanji.getKanjiText(999));
        assertNull(kanji.getKanji(999));
        assertEquals(5, kanji.getKanji(4).getStrokeCount());
    }

    @Test
    public void srsAnswerRaisesTheStreakOnlyWhenDueAndAMissResetsIt() {
        // The first correct answer sets the streak to 1. A second correct answer 12 hours later
        // (DAY / 2) still counts, so correct is 2, but the streak stays at 1 because the kanji was
        // not yet due.
        DatabaseHelperImpl user = new DatabaseHelperImpl(context, kanjiStore());
        Date start = new Date(1000 * DAY);
        user.recordSrsAnswer(start, 3, true);
        user.recordSrsAnswer(new Date(start.getTime() + DAY / 2), 3, true);
        KanjiSrsData data = user.getAllSrsData().get(0);
        assertEquals(2, data.correct);
        assertEquals(1, data.streak);

        // Two days after the first answer the kanji is due again, so a correct answer raises the
        // streak to 2.
        user.recordSrsAnswer(new Date(start.getTime() + 2 * DAY), 3, true);
        assertEquals(2, user.getAllSrsData().get(0).streak);
        // A miss resets the streak to 0 but keeps the running totals: three correct and one
        // incorrect.
        user.recordSrsAnswer(new Date(start.getTime() + 3 * DAY), 3, false);
        data = user.getAllSrsData().get(0);
        assertEquals(0, data.streak);
        assertEquals(3, data.correct);
        assertEquals(1, data.incorrect);
    }

    @Test
    public void lessonScoreKeepsTheBest() {
        DatabaseHelperImpl user = new DatabaseHelperImpl(context, kanjiStore());
        user.saveLessonScore(KanjiOrder.HEISIG, 1, 80f);
        user.saveLessonScore(KanjiOrder.HEISIG, 1, 60f);
        assertEquals(80f, user.getLessonScore(KanjiOrder.HEISIG, 1).getBestScore(), 0f);
        assertEquals(60f, user.getLessonScore(KanjiOrder.HEISIG, 1).getAverageScore(), 0f);
        // A lesson with nothing saved gives an empty score object rather than null, so callers can
        // test isEmpty().
        assertTrue(user.getLessonScore(KanjiOrder.HEISIG, 2).isEmpty());
    }

    @Test
    public void dueIsReachedExactlyAtTheInterval() {
        Date last = new Date(1000 * DAY);
        // With a streak of 2 a kanji is due at exactly last + 5 days; one millisecond earlier it
        // is not. With a streak of 9 it is due at 360 days.
        assertTrue(SrsUtil.isDueForReview(new Date(last.getTime() + 5 * DAY), last, 2));
        assertFalse(SrsUtil.isDueForReview(new Date(last.getTime() + 5 * DAY - 1), last, 2));
        assertTrue(SrsUtil.isDueForReview(new Date(last.getTime() + 360 * DAY), last, 9));
    }

    @Test
    public void selectionPutsDueKanjiFirstCapsNewOnesAndHoldsThemOnAScheduledDay() {
        KanjiDbHelperImpl kanji = kanjiStore();
        DatabaseHelperImpl user = new DatabaseHelperImpl(context, kanji);
        Date today = new Date();
        // Zero is the only lesson passed to the selection.
        List<Integer> lesson1 = Arrays.asList(0);
        // kanji 1 was answered right five days ago with a streak of 1: due; kanji 2 yesterday: not
        user.saveSrsData(1, 1, 0, 1, today.getTime() - 5 * DAY);
        user.saveSrsData(2, 1, 0, 1, today.getTime() - DAY / 2);

        // The argument 2 is the new-kanji limit. The result should be 3 entries: the due kanji 1
        // first, then two new kanji. Kanji 2, answered 12 hours ago, is not due and is left out.
        List<Integer> selected = SrsUtil.selectKanjiForReview(context, today, KanjiOrder.HEISIG, lesson1, 2, false, true, kanji, user);
        assertEquals(3, selected.size());
        assertEquals(Integer.valueOf(1), selected.get(0));
        assertFalse(selected.contains(2));

        // Once today is recorded as scheduled, the call with false returns only the due kanji 1
        // and adds no new ones. The same call with true still adds them, giving 3.
        PreferenceHelper.setLastScheduled(today, context);
        assertEquals(Arrays.asList(1), SrsUtil.selectKanjiForReview(context, today, KanjiOrder.HEISIG, lesson1, 2, false, true, kanji, user));
        assertEquals(3, SrsUtil.selectKanjiForReview(context, today, KanjiOrder.HEISIG, lesson1, 2, true, true, kanji, user).size());
        // two new kanji with SRS rows already fill maxKanji 2, so kanji 5 is not added
        user.addMissingSrsEntries(new Integer[]{3, 4});
        // With rows now existing for 3 and 4, the result stays at 3.
        assertEquals(3, SrsUtil.selectKanjiForReview(context, today, KanjiOrder.HEISIG, lesson1, 2, true, true, kanji, user).size());
    }
}
