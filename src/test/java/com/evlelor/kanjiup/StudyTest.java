/*
 * Drives the study screens through the launched activity and checks what they show and store: the
 * lesson list with its star icons, the flashcard pager, the readings and drawing tabs, stories,
 * the starred review and the jump picker. Each test starts from launch or openStudyLesson and then
 * reads views straight from activity, while userData opens the stored user data directly so taps
 * can be checked against what was written. Background work finishes on idle, or is held with
 * holdTasks and released with runTasks so a view can be rebound first. Kanji ids follow frame
 * numbers, five to a lesson, so Lesson 2 holds kanji 6 to 10.
 */
package com.evlelor.kanjiup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evlelor.kanjiup.data.DatabaseHelper;
import com.evlelor.kanjiup.data.DatabaseHelperImpl;
import com.evlelor.kanjiup.data.KanjiDbHelperImpl;
import com.evlelor.kanjiup.graphics.StrokeParser;
import com.evlelor.kanjiup.ui.view.KanjiView;
import com.evlelor.kanjiup.ui.view.SketchPadView;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The study jobs, from the menu: chapter list, lesson stars, review, readings, drawing, stories,
 * starred kanji and the kanji picker.
 */
public class StudyTest extends AppTestCase {

    /**
     * Builds a new helper on the application context on every call, so a check reads what the
     * screens stored rather than state kept by the activity.
     */
    private DatabaseHelper userData() {
        return new DatabaseHelperImpl(RuntimeEnvironment.getApplication(), new KanjiDbHelperImpl(RuntimeEnvironment.getApplication()));
    }

    /**
     * Robolectric's shadow remembers the resource a drawable was loaded from, so icons are
     * compared by their R.drawable id instead of by bitmap.
     */
    private static int drawableRes(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * Finds a lesson row by its title text and takes the title's grandparent as the row, so this
     * depends on the row layout nesting the title two levels deep.
     */
    private ImageButton lessonStar(String lesson) {
        View row = (View) findText(lesson).getParent().getParent();
        return (ImageButton) row.findViewById(R.id.starButton);
    }

    /**
     * Opens the study list through the BY LESSON entry clicked with no index, then opens the
     * lesson, which shows its review pager.
     */
    private void openStudyLesson(String lesson) {
        launch();
        click("BY LESSON");
        openLesson(lesson);
    }

    private ViewPager pager() {
        return (ViewPager) activity.findViewById(R.id.viewPager);
    }

    /**
     * The flashcard the pager shows.
     */
    private View currentCard() {
        // Pages are matched by an Integer tag equal to the current item, because the pager also
        // keeps neighbouring pages as children and a child's index need not equal its page
        // position. A child with no tag would throw here; null comes back only when no child
        // carries the current position.
        ViewPager pager = pager();
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getTag().equals(pager.getCurrentItem())) return pager.getChildAt(i);
        }
        return null;
    }

    @Test
    public void chapterListShowsChaptersAndLessonsWithFramesAndStars() {
        // Only kanji 1 is starred, so Lesson 1 (kanji 1 to 5) has one of five and shows a half
        // star, while Lesson 4 (kanji 16 to 20) has none and shows the outline.
        userData().setStar(1, true);
        launch();
        click("BY LESSON");

        assertNotNull(findText("Chapter 1"));
        assertNotNull(findText("Chapter 2"));
        // Lessons cover five frames each, so Lesson 4 is the row for frames 16 to 20.
        assertNotNull(findText("Frame 1 (一) to 5 (五)"));
        assertNotNull(findText("Frame 16 (古) to 20 (明)"));
        assertEquals(R.drawable.ic_star_half, drawableRes(lessonStar("Lesson 1")));
        assertEquals(R.drawable.ic_star_outline, drawableRes(lessonStar("Lesson 4")));
    }

    @Test
    public void lessonStarStarsAndUnstarsAllItsKanji() {
        launch();
        click("BY LESSON");
        Integer[] lesson2 = {6, 7, 8, 9, 10};

        // One tap stars all five kanji of the lesson and turns the icon full; a second tap clears
        // them all and brings back the outline.
        lessonStar("Lesson 2").performClick();
        // idle lets the starring task finish before the count is read.
        idle();
        assertEquals(5, userData().countStars(lesson2));
        assertEquals(R.drawable.ic_star, drawableRes(lessonStar("Lesson 2")));

        lessonStar("Lesson 2").performClick();
        idle();
        assertEquals(0, userData().countStars(lesson2));
        assertEquals(R.drawable.ic_star_outline, drawableRes(lessonStar("Lesson 2")));

        // the row is rebound to lesson 3 before the task runs: lesson 2 is still the one starred
        List<Runnable> tasks = holdTasks();
        View star = lessonStar("Lesson 2");
        star.performClick();
        // Group 1, child 0 is the first lesson of Chapter 2, which is Lesson 3; passing the tapped
        // row in as convertView makes the adapter reuse that very view, so the held task finds its
        // row now showing another lesson.
        View row = listRow(star);
        ExpandableListView list = (ExpandableListView) row.getParent();
        list.getExpandableListAdapter().getChildView(1, 0, false, row, list);
        runTasks(tasks);
        // The held task must keep the lesson it was started for: Lesson 2 ends with all five stars
        // and Lesson 3 (kanji 11 to 15) with none.
        assertEquals(5, userData().countStars(lesson2));
        assertEquals(0, userData().countStars(new Integer[]{11, 12, 13, 14, 15}));
    }

    @Test
    public void strokesMoveRelativeToTheCurrentPointAndDrawOnlyOnceSized() {
        RectF bounds = new RectF();
        // The expected box follows from the relative curve: from the current point (5,5) the
        // control points reach (5,15) and (15,15) and the end (15,5), so both axes span 5 to 15;
        // doubled and shifted by 10 that is 20 to 40. computeBounds with exact false counts the
        // control points, which is why y reaches 15.
        new StrokeParser(2, 2).buildPath(10, 10, "m5,5 c0,10 10,10 10,0", 0).computeBounds(bounds, false);
        assertEquals(new RectF(20, 20, 40, 40), bounds);
        // A view that was never laid out is drawn on a canvas with no bitmap; the test passes only
        // if this draw does not throw.
        new KanjiView(RuntimeEnvironment.getApplication(), null).draw(new Canvas());
    }

    @Test
    public void lessonReviewShowsOneCardPerKanjiAndReplaysStrokesOnTap() {
        openStudyLesson("Lesson 2");

        assertEquals("Study", activity.getSupportActionBar().getTitle());
        // One card per kanji gives five cards, and since Lesson 2 starts at kanji 6 the first card
        // shows index 6 and its meaning.
        assertEquals(5, pager().getAdapter().getCount());
        View card = currentCard();
        assertEquals("6", ((TextView) card.findViewById(R.id.index)).getText().toString());
        assertEquals("4 strokes", ((TextView) card.findViewById(R.id.strokes)).getText().toString());
        assertEquals("six", ((TextView) card.findViewById(R.id.meaning)).getText().toString());

        pager().setCurrentItem(1);
        // After setCurrentItem the pager needs a pass to lay out and tag the new page before
        // currentCard can find it.
        idle();
        assertEquals("seven", ((TextView) currentCard().findViewById(R.id.meaning)).getText().toString());

        KanjiView kanjiView = (KanjiView) currentCard().findViewById(R.id.kanjiview);
        // The tap lands in the view's centre; drawScreen runs a draw pass so the view has been
        // drawn when the touch arrives.
        float x = kanjiView.getWidth() / 2f, y = kanjiView.getHeight() / 2f;
        drawScreen();
        long now = SystemClock.uptimeMillis();
        // A down event the view consumes returns true; the up event 50 ms later completes the tap
        // that starts the stroke replay.
        assertTrue(kanjiView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0)));
        kanjiView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // A non-null field shows the tap started a replay thread, which is then interrupted rather
        // than left running after the test.
        Thread replay = ReflectionHelpers.getField(kanjiView, "animationThread");
        assertNotNull(replay);
        replay.interrupt();
    }

    @Test
    public void readingsAndDrawingTabsWorkAndAreRemembered() {
        openStudyLesson("Lesson 1");
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabLayout);
        ViewFlipper flipper = (ViewFlipper) activity.findViewById(R.id.viewFlipper);

        // Tab 2 shows the readings as the flipper's third child; tab 1 below shows the drawing
        // pad.
        tabs.getTabAt(2).select();
        idle();
        assertEquals(2, flipper.getDisplayedChild());
        assertEquals("イチ、イツ", ((TextView) activity.findViewById(R.id.onyomiTextView)).getText().toString());
        assertEquals("ひと-、ひと.つ", ((TextView) activity.findViewById(R.id.kunyomiTextView)).getText().toString());

        tabs.getTabAt(1).select();
        idle();
        SketchPadView pad = (SketchPadView) activity.findViewById(R.id.sketchPadView);
        View clear = activity.findViewById(R.id.clearButton);
        long now = SystemClock.uptimeMillis();
        // A down at (10,10) and an up at (40,40) leave a stroke, which enables the clear button;
        // clearing disables it again, while the pad still reports itself dirty.
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 40, 40, 0));
        assertTrue(clear.isEnabled());
        clear.performClick();
        idle();
        assertFalse(clear.isEnabled());
        assertTrue(pad.isDirty());

        activity.findViewById(R.id.overlayButton).performClick();
        idle();
        // The default true makes the check fail if the key was never written, so the tap must have
        // stored false.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("guides.show", true));

        // the chosen tab comes back on the next review
        activity.onBackPressed();
        idle();
        // Back returns to the lesson list, so the lesson opens again without the menu, and the
        // flipper must start on child 1, the drawing tab chosen before.
        openLesson("Lesson 1");
        assertEquals(1, ((ViewFlipper) activity.findViewById(R.id.viewFlipper)).getDisplayedChild());
    }

    @Test
    public void storyIsEnteredSavedAndShownAgainAfterARestart() {
        openStudyLesson("Lesson 1");
        TextView story = (TextView) activity.findViewById(R.id.storyTextView);
        // A kanji with no story shows this prompt in place of the text.
        assertEquals("(Tap to add a story for this Kanji)", story.getText().toString());

        story.performClick();
        idle();
        // The tap opens an AlertDialog whose content view is the EditText, and its positive button
        // saves what was typed.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Enter Story for this Kanji", shadowOf(dialog).getTitle());
        ((EditText) shadowOf(dialog).getView()).setText("A single finger held up");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Saving confirms with a Story saved message and stores the text under kanji 1, the first
        // of Lesson 1.
        assertNotNull(findText("Story saved"));
        assertEquals("A single finger held up", userData().getStory(1));

        // Relaunching builds the screen anew, so the story can only come back from storage.
        openStudyLesson("Lesson 1");
        assertEquals("A single finger held up", ((TextView) activity.findViewById(R.id.storyTextView)).getText().toString());
    }

    @Test
    public void starredKanjiAreReviewedFromStarredItems() {
        openStudyLesson("Lesson 3");
        // Page 2 of Lesson 3 (kanji 11 to 15) is kanji 13, whose meaning is month.
        pager().setCurrentItem(2);
        idle();
        activity.findViewById(R.id.starButton).performClick();
        idle();
        assertTrue(userData().isStarred(13));
        assertEquals(R.drawable.ic_star, drawableRes((ImageView) activity.findViewById(R.id.starButton)));

        // Two backs leave the review and then the lesson list, returning to the menu.
        activity.onBackPressed();
        activity.onBackPressed();
        idle();
        click("STARRED ITEMS");
        // Kanji 13 is the only starred kanji, so the starred review has a single card.
        assertEquals(1, pager().getAdapter().getCount());
        assertEquals("month", ((TextView) currentCard().findViewById(R.id.meaning)).getText().toString());
    }

    @Test
    public void jumpPickerMovesThePagerToThePickedKanji() {
        openStudyLesson("Lesson 4");
        // Lesson 4 holds kanji 16 to 20, so the picker grid has five cells and the cell at
        // position 2 is frame 18.
        shadowOf(activity).clickMenuItem(R.id.jumpToKanjiMenu);
        idle();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        GridView grid = (GridView) shadowOf(dialog).getView().findViewById(R.id.kanji_grid_view);
        assertEquals(5, grid.getAdapter().getCount());
        assertEquals("冒", ((TextView) grid.getAdapter().getView(2, null, grid)).getText().toString());
        // Picking cell 3 must close the dialog and move the pager to the same position.
        grid.performItemClick(grid.getChildAt(3), 3, 0);
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(3, pager().getCurrentItem());
    }
}
