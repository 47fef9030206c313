/*
 * Starts the app once on a fixed 360x640dp xhdpi screen in native graphics mode, so drawing into a
 * Bitmap produces real pixels. It then pumps the main looper until the scheduled test card's title
 * is visible, prints every shown text and, when the screen.png property is set, writes the window
 * to that file.
 */
package com.evlelor.kanjiup;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evlelor.kanjiup.ui.activity.MainActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, not a surefire test: Robolectric launches MainActivity from its launcher entry through
 * the app's Application, waits for the first-start preparation, prints the visible texts and, given
 * -Dscreen.png=FILE, draws the window into a PNG. Run through StartAppMain.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // The preparation runs on a background thread; its result arrives on the main looper
        for (int i = 0; i < 200 && AppTestCase.findTexts(root, activity.getString(R.string.scheduled_test_title)).isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        printTexts(root);

        String png = System.getProperty("screen.png");
        if (png != null) {
            // The bitmap takes the decor view's laid-out size. The quality value 100 has no effect
            // on the lossless PNG format.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("wrote " + png);
        }
    }

    /**
     * Depth-first walk of the view tree. A view that is not shown is skipped together with all its
     * children, and empty TextViews print nothing.
     */
    private static void printTexts(View v) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("TEXT " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) printTexts(((ViewGroup) v).getChildAt(i));
        }
    }
}
