/*
 * Turns two-finger touches into one pinch-in or pinch-out callback per gesture and passes
 * single-finger touches to an optional wrapped listener. When the second finger lands, onTouch
 * records the distance between the pointers. It fires once when that distance has grown or shrunk
 * by more than 40 pixels, and gestureFired and previousSpacing reset as soon as only one pointer
 * remains. Subclasses decide whether handling is enabled and whether the angle check applies, and
 * touches that are not consumed fall through to onUnhandledTouch.
 */
package com.dalnovan.filemanager.pop.app;

import android.annotation.TargetApi;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Allows a view to listen for pinch-in/pinch-out gestures
 */
@TargetApi(8)
public abstract class PinchGestureListener implements View.OnTouchListener {

	/**
	 * Mode values are -1 for none, 1 for drag and 2 for zoom. A single-pointer ACTION_UP leaves a
	 * 2 in place, so the finger lift that ends a zoom is consumed further down.
	 */
	private int touchMode = -1; // NONE

	private float previousSpacing = 0;
	private boolean gestureFired = false;

	private PointF startPoint = null;
	private PointF endPoint = null;
	private View.OnTouchListener wrappedListener;

	public PinchGestureListener(View.OnTouchListener otl) {
		this.wrappedListener = otl;
	}

	public PinchGestureListener() {

	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		if (isEnabled()) {
			MotionEvent event = ev;
			int action = event.getAction();
			int pointerCount = event.getPointerCount();
			if (pointerCount == 1) {
				gestureFired = false;
				previousSpacing = 0;
				if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
					touchMode = 1; // DRAG;
				}
				if (this.wrappedListener != null) return wrappedListener.onTouch(v, event);
			}
			else if (pointerCount == 2) {
				float x = event.getX(0) - event.getX(1);
				float y = event.getY(0) - event.getY(1);
				float newSpacing = (float) Math.sqrt(x * x + y * y);

				startPoint = new PointF(event.getX(0), event.getY(0));
				endPoint = new PointF(event.getX(1), event.getY(1));

				switch (action) {
					case MotionEvent.ACTION_POINTER_2_DOWN:
						gestureFired = false;
						previousSpacing = newSpacing;

						// The view gets a cancel for this event so it drops whatever it began with
						// the first finger alone.
						event.setAction(MotionEvent.ACTION_CANCEL);
						v.onTouchEvent(event);

						return true;
					default:
						try {
							// If the second finger's down was never seen, the first two-pointer
							// event becomes the baseline.
							if (0 == previousSpacing) previousSpacing = newSpacing;
							if (!isAngleCheckEnabled() || isSteep(startPoint, endPoint)) {
								touchMode = 2; // ZOOM
								// Example: a baseline of 100 and a new spacing of 145 give a
								// difference of 45, which is over 40, so onPinchOut fires once.
								if (newSpacing - previousSpacing > 40) {
									if (!gestureFired) {
										onPinchOut();
										gestureFired = true;
									}
								}
								else if (previousSpacing - newSpacing > 40) {
									if (!gestureFired) {
										onPinchIn();
										gestureFired = true;
									}
								}
							}
						}
						catch (Exception e) {

						}
						return true;
				}
			}
			if (touchMode == 2) {
				return true;
			}
		}

		// Reached when handling is disabled, or with one pointer and no wrapped listener outside
		// zoom mode, or with three or more pointers outside zoom mode.
		return onUnhandledTouch();
	}

	private float angleBetween(PointF startPoint, PointF endPoint) {
		if (startPoint.x == endPoint.x) {
			if (startPoint.y > endPoint.y) {
				return 90;
			}
			else {
				return -90;
			}
		}
		// The arctangent of the slope is converted to degrees, so the result lies between -90 and
		// 90.
		return (float) (Math.atan((startPoint.y - endPoint.y) / (startPoint.x - endPoint.x)) * 180.0 / Math.PI);
	}

	private boolean isSteep(PointF startPoint, PointF endPoint) {
		// An angle of 45 or more means the fingers are at least as far apart vertically as
		// horizontally.
		return Math.abs(angleBetween(startPoint, endPoint)) >= 45;
	}

	/**
	 * @return whether pinch gesture support is enabled
	 */

	public abstract boolean isEnabled();

	/**
	 * When Pinch-in is Triggered
	 */

	public abstract void onPinchIn();

	/**
	 * When Pinch-out is Triggered
	 */
	public abstract void onPinchOut();

	public abstract boolean isAngleCheckEnabled();

	public boolean onUnhandledTouch() {
		return false;
	}
}
