/*
 * Runs tests on the kanji and checks progress, the result screen and what gets stored: lesson
 * tests where a missed card comes back, starred tests, scheduled tests with their SRS records, the
 * sketch pad beside a card, and recreation in mid-test. Each test answers through answer, which
 * flips the shown FlipcardView and taps correct or incorrect, then reads the progress text or the
 * stored data from userData. BY LESSON and STARRED ITEMS clicked with index 1 lead to test
 * screens, while the first entry, as in StudyTest, opens study. Several tests hold background
 * tasks, stop or recreate the activity, then release them with the executor running inline, to
 * check that late results reach the new screen.
 */
package com.evlelor.kanjiup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcel;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evlelor.kanjiup.data.DatabaseHelper;
import com.evlelor.kanjiup.data.DatabaseHelperImpl;
import com.evlelor.kanjiup.data.KanjiDbHelperImpl;
import com.evlelor.kanjiup.model.KanjiOrder;
import com.evlelor.kanjiup.model.KanjiSrsData;
import com.evlelor.kanjiup.model.TestSummary;
import com.evlelor.kanjiup.preferences.PreferenceHelper;
import com.evlelor.kanjiup.ui.view.FlipcardView;
import com.evlelor.kanjiup.ui.view.MenuCardView;
import com.evlelor.kanjiup.ui.view.SketchPadView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Lesson, starred and scheduled tests, and their results.
 */
public class TestingTest extends AppTestCase {

    private DatabaseHelper userData() {
        return new DatabaseHelperImpl(RuntimeEnvironment.getApplication(), new KanjiDbHelperImpl(RuntimeEnvironment.getApplication()));
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private String progress() {
        return ((TextView) activity.findViewById(R.id.progressTextView)).getText().toString();
    }

    private FlipcardView shownCard() {
        // The flipper's current child is the card being asked.
        return (FlipcardView) ((ViewFlipper) activity.findViewById(R.id.viewFlipper)).getCurrentView();
    }

    private String shownMeaning() {
        return ((TextView) shownCard().findViewById(R.id.meaningTextView)).getText().toString();
    }

    /**
     * Flips the shown card, answers it and returns the meaning it asked for.
     */
    private String answer(boolean correct) {
        // The meaning is read before answering, since the answer moves the flipper on to the next
        // card.
        String meaning = shownMeaning();
        // A card takes an answer only after its front is tapped; idle lets the flip finish and the
        // buttons show before the answer tap.
        shownCard().findViewById(R.id.side1CardView).performClick();
        idle();
        activity.findViewById(correct ? R.id.correctButton : R.id.incorrectButton).performClick();
        idle();
        return meaning;
    }

    private MenuCardView scheduledCard() {
        // The title text's great-grandparent is taken as the card, which ties this to the card
        // layout's nesting.
        return (MenuCardView) findText(activity.getString(R.string.scheduled_test_title)).getParent().getParent().getParent();
    }

    @Test
    public void lessonTestBringsAMissBackThenStoresAndShowsTheScore() {
        launch();
        click("BY LESSON", 1);
        openLesson("Lesson 1");
        assertEquals("Test", activity.getSupportActionBar().getTitle());
        // Lesson 1 has five kanji, so the test starts with five questions.
        assertEquals("5 questions remaining", progress());

        // A miss leaves the count at 5: the card goes back into the queue to be answered again.
        String missed = answer(false);
        assertEquals("5 questions remaining", progress());
        List<String> asked = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            asked.add(answer(true));
        }
        // Five right answers follow, and the fifth card asked is the one missed first.
        assertEquals(missed, asked.get(4));

        assertEquals("Test Result", activity.getSupportActionBar().getTitle());
        assertNotNull(findText("Finished!"));
        // Five right out of six answers gives 5 / 6 = 83.33 percent, stored as the best score of
        // lesson 0, which is Lesson 1 in Heisig order.
        assertNotNull(findText("83.33"));
        assertNotNull(findText("RETRY"));
        assertNotNull(findText("REVIEW LESSON"));
        assertEquals(83.33f, userData().getLessonScore(KanjiOrder.HEISIG, 0).getBestScore(), 0.01f);

        // Retry restarts the same lesson with all five questions.
        click("RETRY");
        assertEquals("5 questions remaining", progress());
        activity.onBackPressed();
        idle();
        click("BY LESSON", 1);
        // The lesson list shows the stored score rounded to one decimal.
        assertNotNull(findText("83.3%"));
    }

    @Test
    public void aLessonChosenAsTheUserLeavesOpensOnReturnAndTakesOneAnswerATap() {
        launch();
        click("BY LESSON", 1);
        // Tasks are held so the lesson loads only after the activity is paused, has saved its
        // state and is stopped.
        List<Runnable> tasks = holdTasks();
        openLesson("Lesson 1");
        controller.pause().saveInstanceState(new Bundle()).stop();
        // With the executor running inline, the released tasks and any they start finish at once,
        // delivering their results while the activity is stopped.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        runTasks(tasks);
        controller.restart().resume();
        idle();
        // The lesson loaded while stopped must show once the activity restarts.
        assertEquals("5 questions remaining", progress());

        shownCard().findViewById(R.id.side1CardView).performClick();
        idle();
        // Holding tasks keeps the answer from being processed, so the check sees the state
        // straight after the tap: both answer buttons already disabled.
        holdTasks();
        activity.findViewById(R.id.correctButton).performClick();
        assertFalse(activity.findViewById(R.id.correctButton).isEnabled());
        assertFalse(activity.findViewById(R.id.incorrectButton).isEnabled());
    }

    @Test
    public void reviewScreenMenuTestsTheLesson() {
        launch();
        click("BY LESSON");
        openLesson("Lesson 3");
        // The review screen's menu starts a test of the lesson it shows.
        shadowOf(activity).clickMenuItem(R.id.testKanjiMenu);
        idle();
        assertEquals("Test", activity.getSupportActionBar().getTitle());
        assertEquals("5 questions remaining", progress());
    }

    @Test
    public void starredTestAsksExactlyTheStarredKanji() {
        // Only kanji 3 and 14 are starred, so the test has two questions; their order is not
        // checked, only that both meanings were asked.
        userData().setStars(new Integer[]{3, 14}, true);
        launch();
        click("STARRED ITEMS", 1);
        assertEquals("2 questions remaining", progress());
        List<String> asked = new ArrayList<>();
        asked.add(answer(true));
        asked.add(answer(true));
        assertTrue(asked.contains("three") && asked.contains("rice field"));
        assertNotNull(findText("Finished!"));
    }

    @Test
    public void scheduledTestKeepsItsOrderRecordsAnswersAndOffersMore() {
        // The limit on new kanji is stored as the string 2, which caps the first scheduled test at
        // two kanji.
        prefs().edit().putBoolean("schedule.enabled", true).putString("schedule.maxnew", "2").commit();
        launch();
        // With scheduling on but no active lesson, the card shows the no-lessons message.
        assertNotNull(findText(activity.getString(R.string.scheduled_test_message_no_lessons)));

        // Activating lesson 0 (five kanji) and relaunching offers two, the cap; selected holds
        // their ids in the order the test asks them.
        userData().setSrsLessonActive(KanjiOrder.HEISIG, 0, true);
        launch();
        assertNotNull(findText(activity.getString(R.string.scheduled_test_message_kanji, 2)));
        Integer[] selected = scheduledCard().getMenuItem().getPrimaryAction().getContext().getIndices();

        // recreated while its items are marked scheduled, the test starts as a new one
        List<Runnable> tasks = holdTasks();
        click("TEST");
        controller.recreate();
        activity = controller.get();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        runTasks(tasks);
        KanjiDbHelperImpl kanji = new KanjiDbHelperImpl(RuntimeEnvironment.getApplication());
        // The first kanji is answered right and the second wrong, so the second comes back once
        // more below.
        assertEquals(kanji.getKanji(selected[0]).getMeaning(), answer(true));
        assertEquals(kanji.getKanji(selected[1]).getMeaning(), answer(false));
        // the result is recreated before its task finishes: the new one alone builds the cards
        shownCard().findViewById(R.id.side1CardView).performClick();
        idle();
        activity.findViewById(R.id.correctButton).performClick();
        // Tasks are held after the last answer, so the result's task runs only after the recreate.
        tasks = holdTasks();
        idle();
        controller.recreate();
        activity = controller.get();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        runTasks(tasks);

        assertTrue(PreferenceHelper.isScheduledOn(new Date(), activity));
        List<KanjiSrsData> srs = userData().getAllSrsData();
        // Both kanji end with one right answer and a streak of 1; only the second, missed once and
        // then answered right, also has one wrong answer.
        assertEquals(2, srs.size());
        for (KanjiSrsData data : srs) {
            assertEquals(1, data.correct);
            assertEquals(data.kanjiId == selected[1] ? 1 : 0, data.incorrect);
            assertEquals(1, data.streak);
        }
        // Three of the lesson's five kanji are still untested, so more testing is offered.
        assertNotNull(findText("CONTINUE TESTING"));

        activity.onBackPressed();
        idle();
        assertNotNull(findText(activity.getString(R.string.scheduled_test_message_more_kanji)));
        // Continuing asks two more, the cap, and then the last one, after which the button is
        // gone.
        click("CONTINUE TESTING");
        answer(true);
        answer(true);
        activity.onBackPressed();
        idle();
        click("CONTINUE TESTING");
        answer(true);
        assertNull(findText("CONTINUE TESTING"));

        activity.onBackPressed();
        idle();
        // With all five kanji tested, the card shows the no-kanji message.
        assertNotNull(findText(activity.getString(R.string.scheduled_test_message_no_kanji)));
    }


    /**
     * Renders the pad into an ARGB bitmap and checks one pixel; only exact opaque blue counts, so
     * any other ink colour or blending reads as blank.
     */
    private boolean inked(SketchPadView pad, int x, int y) {
        Bitmap bitmap = Bitmap.createBitmap(pad.getWidth(), pad.getHeight(), Bitmap.Config.ARGB_8888);
        pad.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y) == Color.BLUE;
    }

    @Test
    public void aStrokeDrawnBeforeTheFlipStaysOnThePadUntilCleared() {
        launch();
        click("BY LESSON", 1);
        openLesson("Lesson 1");
        SketchPadView pad = (SketchPadView) activity.findViewById(R.id.sketchPadView);
        // A down and an up on the same point, a third of the way along each side, leave a dot
        // there.
        int x = pad.getWidth() / 3, y = pad.getHeight() / 3;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        }
        assertTrue(inked(pad, x, y));

        // Flipping the card shows the answer buttons but must not wipe the pad; clear stays
        // enabled and is what removes the ink.
        shownCard().findViewById(R.id.side1CardView).performClick();
        idle();
        assertTrue(findText(activity.getString(R.string.correct)).isShown());
        assertTrue(inked(pad, x, y));
        View clear = activity.findViewById(R.id.clearButton);
        assertTrue(clear.isEnabled());
        clear.performClick();
        idle();
        assertFalse(inked(pad, x, y));
    }

    @Test
    public void aRecreatedTestGoesOnWithTheSameQuestionAndFinishes() {
        launch();
        click("BY LESSON", 1);
        openLesson("Lesson 1");
        // After one miss and one hit, four questions remain.
        answer(false);
        answer(true);
        String question = shownMeaning();
        // Recreating must keep both the shown question and the count.
        controller.recreate();
        activity = controller.get();
        idle();
        assertEquals(question, shownMeaning());
        assertEquals("4 questions remaining", progress());

        // Three more hits leave one question, the card missed at first.
        for (int i = 0; i < 3; i++) {
            answer(true);
        }
        question = shownMeaning();
        controller.recreate();
        activity = controller.get();
        idle();
        assertEquals("1 question remaining", progress());
        // Answering it right after the second recreate ends the test at 5 of 6 answers, 83.33.
        assertEquals(question, answer(true));
        assertNotNull(findText("83.33"));
    }

    @Test
    public void aResultWithAKanjiMissedTwiceSurvivesAParcel() {
        Parcel parcel = Parcel.obtain();
        // Kanji 7, missed twice, is listed once, with the 2 held in the wrong count.
        new TestSummary(5, 2, new int[]{7}).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        TestSummary restored = TestSummary.CREATOR.createFromParcel(parcel);
        assertEquals(5, restored.getCorrectCount());
        assertEquals(2, restored.getIncorrectCount());
        Parcel again = Parcel.obtain();
        restored.writeToParcel(again, 0);
        // Parcel ints take four bytes each, so position 8 skips the two counts, and the array must
        // be written right after them.
        again.setDataPosition(8);
        assertArrayEquals(new int[]{7}, again.createIntArray());
    }
}
