package com.elmevia.android.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.elmevia.android.util.AndroidUtils;
import com.elmevia.android.mobiletech.R;

import java.math.BigDecimal;

/*
 * Widget that lets users select a minimum and maximum value on a given numerical range.
 * The range value types can be one of Long, Double, Integer, Float, Short, Byte or BigDecimal.<br />
 * <br />
 * Improved {@link android.widget.SeekBar} with two pickers
 */
public class RangeSeekBar<T extends Number> extends ImageView {

	/**
	 * Set in initialize from the type of absoluteMinValue; toValue converts every result back to
	 * this type.
	 */
	private NumberType valueType;
	private double absoluteMinDouble;
	private double absoluteMaxDouble;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float thumbWidth;
	private float thumbRadius;
	private float activeThumbRadius;
	private float barHeight;
	private float padding;
	private T absoluteMinValue; // used as 0% in the onRangeSeekbarListener callback
	private T absoluteMaxValue; // used as 100%

	/**
	 * Both normalized values stay within 0 to 1, and the setters keep min at or below max.
	 */
	private double normalizedMinValue = 0d;
	private double normalizedMaxValue = 1d;

	/**
	 * Default color of a {@link RangeSeekBar}, #FF33B5E5.
	 */
	public static final int DEFAULT_COLOR = Color.argb(0xFF, 0x33,
			0xB5, 0xE5);
	private Thumb pressedThumb = null;
	private boolean notifyWhileDragging = false;
	private OnRangeSeekBarChangeListener<T> listener;

	private int activeColor;
	private int barColor;
	private int inactiveColor;
	private int currentColor;

	public RangeSeekBar(Context context) {
		super(context);
	}

	public RangeSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** initialize seek bar properties * */
	public void initialize(T absoluteMinValue, T absoluteMaxValue, Context context) {
		this.absoluteMinValue = absoluteMinValue;
		this.absoluteMaxValue = absoluteMaxValue;
		absoluteMinDouble = absoluteMinValue.doubleValue();
		absoluteMaxDouble = absoluteMaxValue.doubleValue();
		// A Number type that NumberType does not list throws IllegalArgumentException here.
		valueType = NumberType.fromNumber(absoluteMinValue);

		activeColor = context.getResources().getColor(R.color.ftb);
		barColor = context.getResources().getColor(R.color.light_gray);
		inactiveColor = context.getResources().getColor(R.color.ftb_gray);
		// The selection starts out drawn in the inactive color until it differs from the full
		// range.
		currentColor = inactiveColor;

		thumbWidth = AndroidUtils.dpToPx(context, 16);
		thumbRadius = AndroidUtils.dpToPx(context, 7);
		activeThumbRadius = AndroidUtils.dpToPx(context, 10);

		barHeight = AndroidUtils.dpToPx(context, 3);
		padding = AndroidUtils.dpToPx(context, 16);

		setFocusable(true);
		setFocusableInTouchMode(true);
		// touchSlop stays 0 until initialize runs, so any movement would count as a drag before
		// that.
		initTouchSlop();

	}

	private final void initTouchSlop() {
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	/**
	 * Should the widget notify the listener callback while the user is still dragging a thumb? Default is false.
	 */
	public void setNotifyWhileDragging(boolean flag) {
		this.notifyWhileDragging = flag;
	}

	/** Returns the absolute minimum value of the range that has been set by {@link #initialize}. */
	public T getAbsoluteMinValue() {
		return absoluteMinValue;
	}

	/** Returns the absolute maximum value of the range that has been set by {@link #initialize}. */
	public T getAbsoluteMaxValue() {
		return absoluteMaxValue;
	}

	/** Returns the currently selected min value */
	public T getSelectedMinValue() {
		return toValue(normalizedMinValue);
	}

	/** Sets the currently selected minimum value. The widget will be invalidated and redrawn. */
	public void setSelectedMinValue(T value) {
		// in case absoluteMinValue == absoluteMaxValue, avoid division by zero
		// when normalizing.
		if (0d == (absoluteMaxDouble - absoluteMinDouble)) {
			// With an empty range every value maps to the left end.
			setNormalizedMinValue(0d);
		} else {
			setNormalizedMinValue(toNormalized(value));
		}
		
		// The comparison uses the converted values, so integral types truncate first. Example:
		// range 0..100 as Integer with normalized min 0.004 gives 0.4, which becomes 0 and equals
		// the absolute min, so the bar stays inactive.
		updateActive();
		if (listener != null) {
			// A programmatic change is reported with isFinal true.
			listener.onRangeSeekBarValuesChanged(this,
					getSelectedMinValue(), getSelectedMaxValue(), true);
		}
	}

	/** Returns the currently selected max value */
	public T getSelectedMaxValue() {
		return toValue(normalizedMaxValue);
	}

	/** Sets the currently selected maximum value. The widget will be invalidated and redrawn. */
	public void setSelectedMaxValue(T value) {
		// in case absoluteMinValue == absoluteMaxValue, avoid division by zero
		// when normalizing.
		if (0d == (absoluteMaxDouble - absoluteMinDouble)) {
			// With an empty range every value maps to the right end.
			setNormalizedMaxValue(1d);
		} else {
			setNormalizedMaxValue(toNormalized(value));
		}
		updateActive();
		if (listener != null) {
			listener.onRangeSeekBarValuesChanged(this,
					getSelectedMinValue(), getSelectedMaxValue(), true);
		}
	}

	/**
	 * Registers given listener callback to notify about changed selected values.
	 */
	public void setOnRangeSeekBarChangeListener(
			OnRangeSeekBarChangeListener<T> listener) {
		this.listener = listener;
	}

	/**
	 * Handles thumb selection and movement. Notifies listener callback on certain events.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled())
			return false;

		int pointerIndex;

		final int action = event.getAction();
		// ACTION_MASK strips the pointer index bits, so POINTER_DOWN and POINTER_UP match
		// whichever finger caused them.
		switch (action & MotionEvent.ACTION_MASK) {

		case MotionEvent.ACTION_DOWN:
			// Remember where the motion event started
			activePointerId = event.getPointerId(event.getPointerCount() - 1);
			pointerIndex = event.findPointerIndex(activePointerId);
			lastTouchX = event.getX(pointerIndex);

			// This is null when the touch is more than thumbWidth away from both thumbs.
			pressedThumb = thumbAt(lastTouchX);

			// Only handle thumb presses.
			if (pressedThumb == null)
				return super.onTouchEvent(event);

			setPressed(true);
			setActive(true);
			invalidate();
			beginDrag();
			moveThumbTo(event);
			// Once a thumb is grabbed, a scrolling parent must not take over the gesture.
			disallowParentIntercept();
			break;
		case MotionEvent.ACTION_UP:
			if (isDragging) {
				moveThumbTo(event);
				endDrag();
				setPressed(false);
			} else {
				// Touch up when we never crossed the touch slop threshold should be
				// interpreted as a tap-seek to that location.
				beginDrag();
				// moveThumbTo does nothing when pressedThumb is null, so a tap away from both
				// thumbs moves neither.
				moveThumbTo(event);
				endDrag();
			}
			// Clearing pressedThumb makes onDraw draw both thumbs at the normal radius again.
			pressedThumb = null;
			updateActive();
			invalidate();
			if (listener != null) {
				listener.onRangeSeekBarValuesChanged(
						this,
						getSelectedMinValue(),
						getSelectedMaxValue(), true);
			}

			break;
		case MotionEvent.ACTION_CANCEL:
			if (isDragging) {
				endDrag();
				setPressed(false);
			}
			// As on ACTION_UP, the thumbs go back to normal and the color follows the selection.
			pressedThumb = null;
			updateActive();
			invalidate();
			break;
		case MotionEvent.ACTION_POINTER_DOWN: {
			// The newest finger becomes the active pointer, and the drag follows it from now on.
			final int index = event.getPointerCount() - 1;
			lastTouchX = event.getX(index);
			activePointerId = event.getPointerId(index);
			invalidate();
			break;
		}
		case MotionEvent.ACTION_POINTER_UP:
			handlePointerUp(event);
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			if (pressedThumb != null) {

				if (isDragging) {
					moveThumbTo(event);
				} else {
					// Scroll to follow the motion event
					pointerIndex = event.findPointerIndex(activePointerId);
					final float x = event.getX(pointerIndex);

					// A drag only starts once the finger has moved more than touchSlop from the
					// down position.
					if (Math.abs(x - lastTouchX) > touchSlop) {
						setPressed(true);
						invalidate();
						beginDrag();
						moveThumbTo(event);
						disallowParentIntercept();
					}
				}
				// Intermediate updates carry isFinal false and are sent only when
				// notifyWhileDragging is set.
				if (notifyWhileDragging && listener != null) {
					listener.onRangeSeekBarValuesChanged(
							this,
							getSelectedMinValue(),
							getSelectedMaxValue(), false);
				}
			}
			break;
		}
		return true;
	}

	private void setActive(boolean active) {
		currentColor = active ? activeColor : inactiveColor;
	}

	/** Active while the selection differs from the full range. */
	private void updateActive() {
		setActive(!getSelectedMinValue().equals(absoluteMinValue)
				|| !getSelectedMaxValue().equals(absoluteMaxValue));
	}

	/**
	 * ACTION_DOWN replaces this starting value before any pointer lookup.
	 */
	private int activePointerId = 0xFF;

	/** Tracks touch starting point for drag detection */
	private float lastTouchX;

	/** Minimum x-distance between the initial touch pointer and where a drag starts */
	private int touchSlop;

	private boolean isDragging;

	private final void handlePointerUp(MotionEvent ev) {

		// Gets the index of the pointer that is leaving, taken from the action bits.
		final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		final int pointerId = ev.getPointerId(pointerIndex);
		if (pointerId == activePointerId) {
			// Pick a new pointer to pick up the slack.
			final int newPointerIndex = pointerIndex == 0 ? 1 : 0;

			// The other of the first two pointers takes over, and lastTouchX resets so the slop
			// check measures from it.
			lastTouchX = ev.getX(newPointerIndex);

			activePointerId = ev.getPointerId(newPointerIndex);
		}
	}

	private final void moveThumbTo(MotionEvent ev) {
		// Follows the active pointer, not index 0, so a second finger does not make the thumb
		// jump.
		final int pointerIndex = ev.findPointerIndex(activePointerId);
		final float x = ev.getX(pointerIndex);

		if (Thumb.MIN.equals(pressedThumb)) {
			setNormalizedMinValue(pixelToNormalized(x));
		} else if (Thumb.MAX.equals(pressedThumb)) {
			setNormalizedMaxValue(pixelToNormalized(x));
		}
	}

	/**
	 * Tells the parent view that it should not inadvertently swallow our events.
	 */
	private void disallowParentIntercept() {
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
	}

	void beginDrag() {
		isDragging = true;
	}

	void endDrag() {
		isDragging = false;
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec,
			int heightMeasureSpec) {
		// get value from MeasureSpec
		int width = (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) ? 200
				: MeasureSpec.getSize(widthMeasureSpec);
		// The cast binds before the multiply, so the thumb width is truncated first. Example: 42.6
		// px becomes 42, giving a height of 84.
		int height = (int) thumbWidth * 2;
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
			height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The bar is centered vertically, barHeight tall, and inset by padding at both ends.
		RectF lineRect = new RectF(padding, (getHeight() - barHeight) * 0.5f,
				getWidth() - padding, (getHeight() + barHeight) * 0.5f);

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(barColor);
		paint.setAntiAlias(true);
		
		canvas.drawRect(lineRect, paint);

		// The same rectangle is reused at the bar's height but narrowed to the span between the
		// thumbs.
		lineRect.left = normalizedToPixel(normalizedMinValue);
		lineRect.right = normalizedToPixel(normalizedMaxValue);
		// The paint keeps this color for drawThumb, so the thumbs match the selected span.
		paint.setColor(currentColor);
		canvas.drawRect(lineRect, paint);

		// Draw minimum thumb
		drawThumb(normalizedToPixel(normalizedMinValue),
				Thumb.MIN.equals(pressedThumb), canvas);

		// Draw maximum thumb
		drawThumb(normalizedToPixel(normalizedMaxValue),
				Thumb.MAX.equals(pressedThumb), canvas);

	}

	@Override
	protected Parcelable onSaveInstanceState() {
		final Bundle bundle = new Bundle();
		// onRestoreInstanceState reads these keys back and expects the state to be this Bundle.
		bundle.putParcelable("SUPER", super.onSaveInstanceState());
		bundle.putDouble("MIN", normalizedMinValue);
		bundle.putDouble("MAX", normalizedMaxValue);
		return bundle;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable parcelable) {
		final Bundle bundle = (Bundle) parcelable;
		super.onRestoreInstanceState(bundle.getParcelable("SUPER"));
		normalizedMinValue = bundle.getDouble("MIN");
		normalizedMaxValue = bundle.getDouble("MAX");
		updateActive();

	}

	/** Draws the "normal" resp. "pressed" thumb image on specified x-coordinate. */
	private void drawThumb(float screenCoord, boolean pressed, Canvas canvas) {
		canvas.drawCircle(screenCoord, getHeight() / 2,
				pressed ? activeThumbRadius : thumbRadius, paint);
	}

	/** Decides which (if any) thumb is touched by the given x-coordinate. */
	private Thumb thumbAt(float x) {
		boolean minPressed = isThumbNear(x, normalizedMinValue);
		boolean maxPressed = isThumbNear(x, normalizedMaxValue);
		if (minPressed && maxPressed) {
			// if both thumbs are pressed (they lie on top of each other), choose the one with more room to drag.
			return (x / getWidth() > 0.5f) ? Thumb.MIN : Thumb.MAX;
		} else if (minPressed) {
			return Thumb.MIN;
		} else if (maxPressed) {
			return Thumb.MAX;
		}
		return null; // neither thumb selected (not clicked on them)
	}

	/** Decides if given x-coordinate in screen space needs to be interpreted as "within" the normalized thumb x-coordinate. */
	private boolean isThumbNear(float x, double normalizedThumbValue) {
		// The touch tolerance is thumbWidth on either side, so the hit area is wider than the
		// drawn radius.
		return Math.abs(x - normalizedToPixel(normalizedThumbValue)) <= thumbWidth;
	}

	public void setNormalizedMinValue(double value) {
		// Clamped to 0..1 and never above the current max. Example: a value of 0.8 with max 0.6
		// stores 0.6.
		normalizedMinValue = Math.max(0d, Math.min(1d, Math.min(value, normalizedMaxValue)));
		invalidate();
	}

	public void setNormalizedMaxValue(double value) {
		// Clamped to 0..1 and never below the current min.
		normalizedMaxValue = Math.max(0d, Math.min(1d, Math.max(value, normalizedMinValue)));
		invalidate();
	}

	/** Converts a normalized value to a Number object in the value space between absolute minimum and maximum. */
	@SuppressWarnings("unchecked")
	private T toValue(double normalized) {
		// Linear interpolation. Example: range 10..50 with normalized 0.25 gives 20.
		return (T) valueType.toNumber(absoluteMinDouble + normalized * (absoluteMaxDouble - absoluteMinDouble));
	}

	/** Converts the given Number value to a normalized double. */
	private double toNormalized(T value) {
		if (0d == absoluteMaxDouble - absoluteMinDouble) {
			// prevent division by zero, simply return 0.
			return 0d;
		}
		// No clamping happens here; the setters clamp afterwards. Example: range 10..50 with value
		// 30 gives 0.5.
		return (value.doubleValue() - absoluteMinDouble) / (absoluteMaxDouble - absoluteMinDouble);
	}

	/** Converts a normalized value into screen space. */
	private float normalizedToPixel(double normalized) {
		// Example: width 300 with padding 40 maps 0 to pixel 40 and 1 to pixel 260.
		double useableWidth = getWidth() - 2f*padding;
		return (float) (padding + (normalized * (useableWidth)));
	}

	/** Converts screen space x-coordinates into normalized values. */
	private double pixelToNormalized(float screenCoord) {
		int width = getWidth();
		// A view no wider than both paddings has no usable track, so 0 is returned.
		if (width <= 2*padding){
			// prevent division by zero, simply return 0.
			return 0d;
		} else {
			double result = (screenCoord - padding) / (width - 2f*padding);
			return Math.min(1d, Math.max(0d, result));
		}
	}

	/**
	 * Thumb constants (min and max)
	 */
	private static enum Thumb {
		MIN, MAX
	};

	/**
	 * Utility enumeration used to convert between Numbers and doubles.
	 */
	static enum NumberType {
		LONG, DOUBLE, INTEGER, FLOAT, SHORT, BYTE, BIG_DECIMAL;

		public static <E extends Number> NumberType fromNumber(E value)
				throws IllegalArgumentException {
			// A null value reaches the throw below, and getClass then raises NullPointerException.
			if (value instanceof Long) {
				return LONG;
			}
			if (value instanceof Double) {
				return DOUBLE;
			}
			if (value instanceof Integer) {
				return INTEGER;
			}
			if (value instanceof Float) {
				return FLOAT;
			}
			if (value instanceof Short) {
				return SHORT;
			}
			if (value instanceof Byte) {
				return BYTE;
			}
			if (value instanceof BigDecimal) {
				return BIG_DECIMAL;
			}
			throw new IllegalArgumentException("Number class '"
					+ value.getClass().getName() + "' is not supported");
		}

		/**
		 * Integral types truncate toward zero. For example, 19.9 becomes 19 as an Integer.
		 */
		public Number toNumber(double value) {
			switch (this) {
			case LONG:
				return new Long((long) value);
			case DOUBLE:
				return value;
			case INTEGER:
				return new Integer((int) value);
			case FLOAT:
				return new Float(value);
			case SHORT:
				return new Short((short) value);
			case BYTE:
				return new Byte((byte) value);
			case BIG_DECIMAL:
				return new BigDecimal(value);
			}
			// Java needs a statement after the switch; every constant returns above.
			throw new InstantiationError("can't convert " + this
					+ " to a Number object");
		}
	}

	/**
	 * Callback listener interface to notify about changed range values.
	 */
	public interface OnRangeSeekBarChangeListener<T> {
		/**
		 * isFinal is false for updates while dragging and true after a release or a setter call.
		 */
		public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar,
				T minValue, T maxValue, boolean isFinal);
	}

}
