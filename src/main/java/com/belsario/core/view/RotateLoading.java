/*
 * Draws a 270-degree arc that turns while started. onDraw schedules its own next frame about every
 * 16 ms.
 */
package com.belsario.core.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A spinning arc shown while loading. */
public class RotateLoading extends View {
	private static final int STROKE = 6;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();
	private boolean started = false;
	private int angle = 0;

	public RotateLoading(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(STROKE);
		paint.setColor(0xFF2E7BD6);
	}

	public void start() {
		started = true;
		invalidate();
	}

	public void stop() {
		started = false;
		invalidate();
	}

	public boolean isStart() {
		return started;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Returning before the repost ends the redraw loop once stop has been called.
		if (!started) {
			return;
		}
		// Insetting by the stroke width keeps the stroke, which is drawn centred on the arc,
		// inside the view; a 100 by 100 view gives bounds from 6,6 to 94,94.
		bounds.set(STROKE, STROKE, getWidth() - STROKE, getHeight() - STROKE);
		canvas.drawArc(bounds, angle, 270, false, paint);
		// At ten degrees a frame a full turn takes 36 frames, about 0.6 s. The angle is kept
		// across stop, so a restart continues from where it stopped.
		angle = (angle + 10) % 360;
		postInvalidateDelayed(16);
	}
}
