/*
 * Draws a kanji, given as stroke strings, onto a square off-screen bitmap and copies that bitmap
 * onto the centre of the view. onSizeChanged sizes the bitmap, drawStrokes fills it with guides
 * and every stroke, and onDraw paints it. A background thread in run writes to the same bitmap,
 * drawing each stroke as it grows over time, so every access to the bitmap and its canvas takes
 * the lock on this view. Touches inside the drawn square go to the gesture detector.
 */
package com.evlelor.kanjiup.ui.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evlelor.kanjiup.graphics.StrokeParser;
import com.evlelor.kanjiup.util.KanjiViewGestureDetector;
import com.evlelor.kanjiup.util.PixelHelper;

public class KanjiView extends View implements Runnable {
    Context context;
    Canvas strokeCanvas;
    Bitmap strokeBitmap;

    /**
     * Stroke coordinates are scaled from a 109 by 109 source box into the bitmap; for a 218 pixel
     * bitmap both scale factors are 2.0.
     */
    float sourceWidth = 109, sourceHeight = 109;
    String[] strokes = new String[0];

    KanjiViewGestureDetector gestureDetector;
    RectF bounds;
    Thread animationThread;

    public KanjiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        gestureDetector = new KanjiViewGestureDetector(context, this);
    }

    /**
     * Before the bitmap exists the strokes are only stored, and onSizeChanged draws them later;
     * after that they are redrawn at once. A running animation keeps looping over the array it
     * started with.
     */
    public void setStrokes(String[] strokes) {
        this.strokes = strokes;

        if (strokeBitmap != null)
            drawStrokes();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        synchronized (this) {
            if (strokeBitmap != null) {
                int dimension = strokeBitmap.getWidth();
                // The margins are divided as ints, so an odd margin is truncated: a 1080 by 1501
                // view gives a 1080 pixel bitmap at left 0 and top 210.
                float left = (getWidth() - dimension) / 2;
                float top = (getHeight() - dimension) / 2;

                canvas.drawBitmap(strokeBitmap, left, top, new Paint());

                bounds = new RectF(left, top, left + dimension, top + dimension);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        int dimension = Math.min(getWidth(), getHeight());
        // createBitmap rejects a zero size, so a view measured at 0 gets a 1 pixel bitmap.
        if (dimension <= 0) dimension = 1;

        // Swapped under the same lock as the drawing, so the animation thread never draws into
        // a canvas while holding a different bitmap.
        synchronized (this) {
            strokeBitmap = Bitmap.createBitmap(dimension, dimension, Bitmap.Config.ARGB_8888);
            strokeCanvas = new Canvas(strokeBitmap);
        }

        drawStrokes();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches before the first draw or outside the square are not consumed, so the parent can
        // handle them.
        if (bounds == null || !bounds.contains(event.getX(), event.getY()))
            return false;

        return gestureDetector.onTouchEvent(event);
    }

    private void drawGuides() {
        Paint guidePaint = new Paint();
        guidePaint.setColor(Color.LTGRAY);
        guidePaint.setAlpha(255);
        guidePaint.setStyle(Paint.Style.STROKE);

        synchronized (this) {
            int dimension = strokeBitmap.getWidth();

            // Clearing wipes every stroke, so each call here is followed by a full or animated
            // redraw.
            strokeCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            // Two nested rectangles form a two pixel border just inside the bitmap edge.
            strokeCanvas.drawRect(0, 0, dimension - 1, dimension - 1, guidePaint);
            strokeCanvas.drawRect(1, 1, dimension - 2, dimension - 2, guidePaint);

            guidePaint.setPathEffect(new DashPathEffect(new float[]{5, 10}, 0));
            strokeCanvas.drawLine(0, dimension / 2, dimension - 1, dimension / 2, guidePaint);
            strokeCanvas.drawLine(dimension / 2, 0, dimension / 2, dimension - 1, guidePaint);
        }
    }

    /**
     * Each stroke takes the lock on its own, so the UI thread and the animation thread can take
     * turns between strokes but not inside a draw call; postInvalidate lets this run from either
     * thread.
     */
    private void drawStrokes() {
        drawGuides();

        int dimension;
        synchronized (this) {
            dimension = strokeBitmap.getWidth();
        }

        float scaleX = dimension / sourceWidth;
        float scaleY = dimension / sourceHeight;
        StrokeParser parser = new StrokeParser(scaleX, scaleY);

        Paint strokePaint = getStrokePaint();

        for (String strokeData : strokes) {
            Path path = parser.buildPath(0, 0, strokeData, 10);

            synchronized (this) {
                strokeCanvas.drawPath(path, strokePaint);
            }
        }

        postInvalidate();
    }

    private Paint getStrokePaint() {
        Paint strokePaint = new Paint();
        strokePaint.setColor(Color.BLACK);
        strokePaint.setAlpha(255);
        strokePaint.setStrokeWidth(PixelHelper.dpToPx(context, 6));
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        return strokePaint;
    }

    /**
     * A call while the thread is alive interrupts it instead of starting another. Every remaining
     * stroke loop then exits at its first check, and run ends with drawStrokes, so the whole kanji
     * appears at once.
     */
    public void startAnimation() {
        if (animationThread == null || !animationThread.isAlive()) {
            animationThread = new Thread(this);
            animationThread.start();
        } else
            animationThread.interrupt();
    }

    @Override
    public void run() {
        drawGuides();
        postInvalidate();

        int dimension;
        synchronized (this) {
            dimension = strokeBitmap.getWidth();
        }

        float scaleX = dimension / sourceWidth;
        float scaleY = dimension / sourceHeight;
        StrokeParser parser = new StrokeParser(scaleX, scaleY);

        Paint strokePaint = getStrokePaint();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The preference holds milliseconds per stroke as a string; a value that is not an integer
        // makes parseInt throw and ends the thread.
        float timeInterval = Integer.parseInt(sharedPreferences.getString("strokeSpeed", "500"));

        for (String strokeData : strokes) {
            Path path = parser.buildPath(0, 0, strokeData, 10);
            PathMeasure pm = new PathMeasure(path, false);
            float pathLength = pm.getLength();

            float dashesSpec[] = new float[]{0, pathLength};

            // Counts the milliseconds that have passed, so a stroke takes the set time.
            long start = SystemClock.uptimeMillis();
            long elapsed;
            while (!Thread.currentThread().isInterrupted()) {
                elapsed = SystemClock.uptimeMillis() - start;
                // The long elapsed time is divided by the float interval, which gives a fraction.
                // With the dash phase at 0, the first interval is the visible prefix and the
                // second is the gap: after 250 of 500 ms, half the stroke shows. Each pass draws
                // the longer prefix over the one before.
                dashesSpec[0] = (elapsed / timeInterval) * pathLength;
                dashesSpec[1] = pathLength - dashesSpec[0];

                strokePaint.setPathEffect(new DashPathEffect(dashesSpec, 0));
                synchronized (this) {
                    strokeCanvas.drawPath(path, strokePaint);
                }

                postInvalidate();

                // The loop ends once the visible length reaches the full path length, which is
                // after 500 ms at the default setting.
                if (!(dashesSpec[0] < pm.getLength()))
                    break;
            }
        }

        // Redraws the guides and every stroke in full, replacing the dashed frames.
        drawStrokes();
    }
}
