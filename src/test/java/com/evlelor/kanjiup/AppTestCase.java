/*
 * Base class of the app's Robolectric tests: it starts MainActivity, drives it by tapping views
 * found by their text, and settles the main looper after each step. runTasksInline runs before
 * every test so that AsyncTask work runs at once on the calling thread, with results posted to the
 * looper. holdTasks swaps in a collecting executor for tests that must see a screen mid-load, and
 * runTasks releases the held work. Lookups walk the live view tree and skip hidden views, so text
 * on a hidden screen is never matched.
 */
package com.evlelor.kanjiup;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.ImageButton;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import com.evlelor.kanjiup.ui.activity.MainActivity;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/**
 * Launches the app as the launcher does and drives its views. Background tasks run at once on
 * the calling thread, so each idle of the main looper settles a whole step.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h900dp")
public abstract class AppTestCase {
    protected MainActivity activity;
    protected ActivityController<MainActivity> controller;

    @Before
    public void runTasksInline() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // a static of the click debouncer outlives the test that set it; each test is a new process
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    protected MainActivity launch() {
        // setup() takes the activity through create, start, resume and visible; the idle then lets
        // the posted results of the first loads run.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    /**
     * Runs what is due on the main looper, then lets a second pass so that frames (layout,
     * animations) are drawn.
     */
    protected static void idle() {
        // idle runs every message already due; idleFor then advances the clock one second, running
        // delayed messages so a 300 ms card flip or any 150 ms fade has ended.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Draws the window once, as the screen would.
     */
    protected void drawScreen() {
        View root = activity.getWindow().getDecorView();
        // The window must already be laid out, since a width or height of 0 makes createBitmap
        // throw.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /**
     * The shown views whose text is the given one, in layout order.
     */
    protected static List<TextView> findTexts(View root, String text) {
        List<TextView> found = new ArrayList<>();
        // isShown also checks ancestors, so a hidden subtree is skipped with all its children.
        if (!root.isShown()) return found;
        // contentEquals matches styled text as well as plain strings.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) found.add((TextView) root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(findTexts(((ViewGroup) root).getChildAt(i), text));
            }
        }
        return found;
    }

    /**
     * The first shown view of the activity whose text is the given one, or null.
     */
    protected TextView findText(String text) {
        List<TextView> found = findTexts(activity.getWindow().getDecorView(), text);
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * Taps the navigation (up arrow) button of a toolbar.
     */
    protected static void clickUpArrow(View toolbar) {
        ViewGroup bar = (ViewGroup) toolbar;
        // Every ImageButton directly inside the toolbar is clicked, not only the first.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) {
                bar.getChildAt(i).performClick();
            }
        }
        idle();
    }

    /**
     * Taps the enabled, shown view with the given text.
     */
    protected void click(String text) {
        click(text, 0);
    }

    /**
     * Taps the n-th (from 0) shown view with the given text, which must be enabled.
     */
    protected void click(String text, int n) {
        // Fails the test with IndexOutOfBoundsException when fewer than n + 1 shown views carry
        // the text.
        TextView view = findTexts(activity.getWindow().getDecorView(), text).get(n);
        // performClick runs the listener even on a disabled view, so this assertion is what makes
        // a tap on a disabled view fail.
        assertTrue(text + " is disabled", view.isEnabled());
        view.performClick();
        idle();
    }

    /**
     * Holds the background tasks started from now on in the returned list, until runTasks.
     */
    protected static List<Runnable> holdTasks() {
        List<Runnable> tasks = new ArrayList<>();
        // Stays in force for the rest of the test; the next test's runTasksInline restores inline
        // running.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        return tasks;
    }

    /**
     * Runs the tasks held so far, then idles; tasks they start go where the executor sends them.
     */
    protected static void runTasks(List<Runnable> tasks) {
        // Copying first lets tasks started by these runs join the emptied list for a later
        // runTasks instead of changing the list during iteration.
        List<Runnable> due = new ArrayList<>(tasks);
        tasks.clear();
        for (Runnable task : due) task.run();
        idle();
    }

    /**
     * The row of the chapter list that holds the given view.
     */
    protected static View listRow(View view) {
        // The view must sit inside an ExpandableListView; otherwise the climb reaches a parent
        // that is not a View and throws ClassCastException.
        while (!(view.getParent() instanceof ExpandableListView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * Taps a lesson row of the chapter list.
     */
    protected void openLesson(String title) {
        View row = listRow(findText(title));
        ExpandableListView list = (ExpandableListView) row.getParent();
        // Clicking through the list runs its item click listener as a real tap would; the row's
        // own performClick would not reach it.
        list.performItemClick(row, list.getPositionForView(row), 0);
        idle();
    }

    /**
     * Taps a preference of a settings screen.
     */
    protected static void clickPreference(PreferenceActivity settings, String key) {
        ListView list = settings.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Preferences are matched by identity with the object the screen looked up by key.
            if (list.getAdapter().getItem(i) == settings.findPreference(key)) {
                // A fresh row view is built for the click, since the list's recycled children may
                // not map to positions.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, 0);
            }
        }
        idle();
    }
}
