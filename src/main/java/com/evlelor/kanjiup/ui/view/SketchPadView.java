package com.evlelor.kanjiup.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evlelor.kanjiup.graphics.StrokeParser;
import com.evlelor.kanjiup.util.PixelHelper;

/**
 * View for sketching on a Kanji grid with an optional stroke guide
 */
public class SketchPadView extends View {
	/**
	 * Square area, in view pixels, where both bitmaps are drawn. Touch coordinates are taken
	 * relative to its top-left corner.
	 */
	RectF bounds;

	//Toggles between showing the character guide
	//and the plain sketch pad
	boolean showStrokes;

	//Array of strokes that make up the Kanji character
	String[] strokes;

	//Listener to handle drawing events
	SketchPadListener listener;

	//Set when the pad has been cleared, reset once the user draws
	boolean dirty;

	//Paint object used to draw the pen stroke
	Paint penPaint;

	//Path object that holds the data for an in progress
	//freehand stroke
	Path path;

	//Canvas object which holds the user's freehand drawing
	Canvas strokeCanvas;
	Bitmap strokeBitmap;

	//Canvas object which holds the background and any character strokes
	Canvas bitmapCanvas;
	Bitmap bitmap;

	//Reference application context needed for resources
	Context context;

	//Reference width and height for building the stroke paths
	float refWidth = 109F;
	/**
	 * Stroke data is scaled from a 109 by 109 space, so a 436 pixel pad multiplies each coordinate
	 * by 4.
	 */
	float refHeight = 109F;

	/**
	 * Constructs the view with the given application context
	 * @param context
	 */
	public SketchPadView(Context context, AttributeSet attributeSet) {
		// The bitmaps are only created in onSizeChanged, and until then redraw skips both
		// canvases.
		super(context, attributeSet);

		//Set initial view configurations
		this.strokes = new String[0];
		this.showStrokes = false;

		//Save context
		this.context = context;

		//Configure pen characteristics
		this.penPaint = new Paint();
		this.penPaint.setColor(Color.BLUE);
		this.penPaint.setAlpha(255);
		this.penPaint.setStrokeWidth(PixelHelper.dpToPx(this.context, 4));
		this.penPaint.setAntiAlias(true);
		this.penPaint.setStyle(Paint.Style.STROKE);
		this.penPaint.setStrokeJoin(Paint.Join.ROUND);
		this.penPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	/**
	 * Measure the layout parameters of this view
	 * @param w
	 * @param h
	 */
	@Override
	protected void onMeasure(int w, int h) {
		//Enforce square aspect ratio
		int size = MeasureSpec.getSize(h);
		// The height spec alone sets both sides and the width spec is ignored, so the view is
		// always square.
		super.onMeasure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
	}

	/**
	 * Handle changes in the view size by creating the bitmaps.
	 * @param w
	 * @param h
	 * @param oldw
	 * @param oldh
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		//Configure bounds
		int shortSideInPixels = Math.min(getWidth(), getHeight());
		// Integer division runs before the float conversion, so an odd difference loses the half
		// pixel. For example, 301 minus 300 gives an offset of 0.
		float boundsLeft = (getWidth() - shortSideInPixels) / 2;
		float boundsTop = (getHeight() - shortSideInPixels) / 2;
		bounds = new RectF(boundsLeft, boundsTop, boundsLeft + shortSideInPixels, boundsTop + shortSideInPixels);

		//Create bitmap and canvas for drawing
		bitmap = Bitmap.createBitmap(shortSideInPixels, shortSideInPixels, Bitmap.Config.ARGB_8888);
		// Both bitmaps are replaced on every size change, so any earlier sketch is lost. The
		// redraw(true) call below also reports the pad as cleared.
		bitmapCanvas = new Canvas(bitmap);

		//Create bitmap and canvas for drawing strokes
		strokeBitmap = Bitmap.createBitmap(shortSideInPixels, shortSideInPixels, Bitmap.Config.ARGB_8888);
		strokeCanvas = new Canvas(strokeBitmap);

		//Redraw background
		redraw(true);
	}

	/**
	 * Clears the sketch area
	 */
	public void clear() {
		redraw(true);
	}

	/**
	 * Draws the background and grid on the provided canvas
	 * @param clearStrokes if the strokeCanvas should be cleared
	 *                     important for clearing all but the background.
	 */
	private void redraw(boolean clearStrokes) {
		//Paint for the grid lines
		Paint gridPaint = new Paint();
		gridPaint.setColor(Color.LTGRAY);
		gridPaint.setAlpha(255);
		gridPaint.setStyle(Paint.Style.STROKE);

		//Create the background on the background canvas
		synchronized (this) {
			if (bitmapCanvas != null) {
				bitmapCanvas.clipRect(0, 0, getWidth(), getHeight());
				bitmapCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

				//Draw the border
				bitmapCanvas.drawRect(0F, 0F, bounds.width() - 1, bounds.height() - 1, gridPaint);
				bitmapCanvas.drawRect(1F, 1F, bounds.width() - 2, bounds.height() - 2, gridPaint);

				//Draw the dashed centre cross
				gridPaint.setPathEffect(new DashPathEffect(new float[] {5, 10}, 0));
				// The dash pattern is 5 pixels on and 10 off. The effect stays on gridPaint, but a
				// new gridPaint is made on each redraw.
				bitmapCanvas.drawLine(0F, bounds.height() / 2, bounds.width() - 1, bounds.height() / 2, gridPaint);
				bitmapCanvas.drawLine(bounds.width() / 2, 0F, bounds.width() / 2, bounds.height() - 1, gridPaint);

				//Draw the strokes
				if (showStrokes) {
					// Guide strokes go on the background bitmap, under the freehand layer, so
					// clearing the freehand layer leaves them in place.
					drawStrokes();
				}

				//Limit any further drawing to outside the border
				bitmapCanvas.clipRect(2F, 2F, bounds.width() - 2, bounds.height() - 2);
			}

			//Clear the canvas and notifiy about a cleared sketchpad
			if (clearStrokes && strokeCanvas != null) {
				// Only the freehand layer is wiped here. With clearStrokes false, as when the
				// guide changes, the user's sketch is kept.
				strokeCanvas.clipRect(0, 0, getWidth(), getHeight());
				strokeCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
				strokeCanvas.clipRect(2F, 2F, bounds.width() - 2, bounds.height() - 2);

				//Notify change
				dirty = true;
				if (listener != null) {
					listener.onDrawingChanged(true);
				}
			}

			// onDraw locks the same monitor, so a frame never shows a half-finished redraw.
			postInvalidate();
		}
	}

	/**
	 * Draws the kanji strokes on top of the grid
	 */
	private void drawStrokes() {
		if (bitmapCanvas != null) {
			int width;
			synchronized (bitmap) {
				width = bitmapCanvas.getWidth();
			}

			//Scale the reference path dimensions to the canvas width
			float multiplierX = width / refWidth;
			// Both multipliers use the width because the bitmap is square. For example, a 218
			// pixel pad gives 2.0 on each axis.
			float multiplierY = width / refHeight;

			//Create a path builder
			StrokeParser parser = new StrokeParser(multiplierX, multiplierY);

			//Draw each stroke
			Paint strokePaint = getStrokePaint();
			for (String stroke : strokes) {
				Path strokePath = parser.buildPath(0, 0, stroke, 10);
				synchronized (bitmap) {
					bitmapCanvas.drawPath(strokePath, strokePaint);
				}
			}
		}
	}

	/**
	 * @return Paint object to be used when drawing strokes
	 */
	private Paint getStrokePaint() {
		Paint strokePaint = new Paint();
		// The guide is light gray and 6dp wide, wider than the 4dp pen.
		strokePaint.setColor(Color.rgb(204, 204, 204));
		strokePaint.setAlpha(255);
		strokePaint.setStrokeWidth(PixelHelper.dpToPx(context, 6));
		strokePaint.setAntiAlias(true);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeJoin(Paint.Join.ROUND);
		strokePaint.setStrokeCap(Paint.Cap.ROUND);

		return strokePaint;
	}

	/**
	 * Draw the grid and current path
	 * @param canvas The canvas drawing context
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		synchronized (this) {
			//Draw the background
			if (bitmap != null) {
				// Both layers are offset by bounds, so they line up with the coordinates computed
				// in onTouchEvent.
				canvas.drawBitmap(bitmap, bounds.left, bounds.top, new Paint());
			}

			//Draw the current drawing
			if (strokeBitmap != null) {
				canvas.drawBitmap(strokeBitmap, bounds.left, bounds.top, new Paint());
			}
		}
	}

	/**
	 * Process user input
	 * @param event The motion event
	 * @return Always true
     */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// This needs onSizeChanged to have run first, because bounds starts null.
		float x = event.getX() - bounds.left;
		float y = event.getY() - bounds.top;

		synchronized (this) {
			//Manage the path based on user interaction
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				//Start a new path if touch begins
				path = new Path();
				path.moveTo(x, y);
				// A zero-length segment to the same point makes a plain tap draw a dot with the
				// round cap.
				path.lineTo(x, y);
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				//Grow the existing path if touch is moving
				path.lineTo(x, y);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				//Add final part of path if touch has ended
				path.lineTo(x, y);
			}

			//Update the canvas
			strokeCanvas.drawPath(path, penPaint);
			postInvalidate();

			//Canvas changed, so reset the cleared flag
			//and notify listener
			dirty = false;
			// The listener is called on every touch event, so it fires many times during one
			// stroke.
			if (listener != null) {
				listener.onDrawingChanged(false);
			}

			// Returning true claims the gesture, so the MOVE and UP events keep arriving.
			return true;
		}
	}

	/**
	 * Set the strokes to display if the stroke guide his enabled
	 * @param strokes The array of stroke data
	 */
	public void setStrokes(String[] strokes) {
		// The array is kept as given. Before layout the bitmap is null, and onSizeChanged draws
		// the guide later.
		this.strokes = strokes;
		if (bitmap != null) {
			redraw(false);
		}
	}

	/**
	 * Enable or disable the stroke guide
	 * @param show
	 */
	public void setShowStrokes(boolean show) {
		// redraw(false) refreshes the guide without erasing the user's sketch.
		this.showStrokes = show;
		if (bitmap != null) {
			redraw(false);
		}
	}

	/**
	 * @return True if the pad has been cleared since the last drawing
	 */
	public boolean isDirty() {
		return dirty;
	}

	/**
	 * Sets a listener to receive change events
	 * @param listener
	 */
	public void setListener(SketchPadListener listener) {
		this.listener = listener;
	}

	/**
	 * Listener to handle events when the sketchpad is changed
	 */
	public interface SketchPadListener {
		/**
		 * @param cleared if the view has been cleared without drawing
		 */
		public void onDrawingChanged(boolean cleared);
	}
}
