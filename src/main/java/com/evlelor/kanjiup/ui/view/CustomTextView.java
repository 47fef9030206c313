package com.evlelor.kanjiup.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomTextView extends TextView {
	Bitmap buffer;
	Canvas bufferCanvas;
	
	public CustomTextView(Context context, AttributeSet attrs) {
		super(context,attrs);
		
		// Two pixels of padding on every side leave room for the one-pixel offsets, so the shifted
		// passes are not clipped.
		setPadding(2,2,2,2);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// The cached bitmap is rendered again with the new text on the next draw.
		bufferCanvas = null;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		
		// Render the text three times with offsets into a cached bitmap to get an outlined look
		if (bufferCanvas == null ||
			bufferCanvas.getWidth() != w || bufferCanvas.getHeight() != h) {
			bufferCanvas = new Canvas();
			buffer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			
			bufferCanvas.setBitmap(buffer);
			bufferCanvas.save();
			
			this.setTextColor(Color.BLACK);
			// Passes are drawn at offsets (-1,-1), then (+1,+1), then (0,0): black, white, then
			// dark gray on top at the normal spot.
			bufferCanvas.translate(-1, -1);
			super.onDraw(bufferCanvas);

			this.setTextColor(Color.WHITE);
			bufferCanvas.translate(2, 2);
			super.onDraw(bufferCanvas);

			this.setTextColor(Color.DKGRAY);
			bufferCanvas.translate(-1, -1);
			super.onDraw(bufferCanvas);
			
			bufferCanvas.restore();
		}
		
		canvas.drawBitmap(buffer, 0, 0, null);
	}
}
