package com.evlelor.kanjiup;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import java.time.Duration;

import com.evlelor.kanjiup.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Launches the app as the launcher does and drives its views. Background tasks run at once on
 * the calling thread, so each idle of the main looper settles a whole step.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected MainActivity activity;

    @Before
    public void runTasksInline() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    protected MainActivity launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * Runs what is due on the main looper, then lets a second pass so that frames (layout,
     * animations) are drawn.
     */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * The shown view whose text is the given one, or null.
     */
    protected static TextView findText(View root, String text) {
        if (!root.isShown()) return null;
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    protected TextView findText(String text) {
        return findText(activity.getWindow().getDecorView(), text);
    }

    /**
     * Taps the navigation (up arrow) button of a toolbar.
     */
    protected static void clickUpArrow(View toolbar) {
        ViewGroup bar = (ViewGroup) toolbar;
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
        TextView view = findText(text);
        assertTrue("no enabled view shows " + text, view != null && view.isEnabled());
        view.performClick();
        idle();
    }
}
