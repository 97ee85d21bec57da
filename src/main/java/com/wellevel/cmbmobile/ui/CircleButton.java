/*
 * Paints the round button by hand, then lets ImageView draw its image on top. Colours and ring
 * width are read once from styled attributes in the constructor. onDraw picks the fill colour from
 * the enabled state and adds the ring only while pressed or focused, and every drawable-state
 * change forces a redraw so these stay current.
 */
package com.wellevel.cmbmobile.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.wellevel.cmbmobile.asianet.R;

/**
 * Round button: a filled circle in cb_color (disable_color when disabled), with a ring of
 * cb_pressed_ring_width in focus_color while pressed or focused, and its image on top.
 */
public class CircleButton extends ImageView {
	private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int color;
	private int disableColor;
	private float ringWidth;

	public CircleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(true);
		setClickable(true);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleButton);
		color = a.getColor(R.styleable.CircleButton_cb_color, Color.BLACK);
		disableColor = a.getColor(R.styleable.CircleButton_disable_color, Color.GRAY);
		ringPaint.setColor(a.getColor(R.styleable.CircleButton_focus_color, Color.WHITE));
		ringWidth = a.getDimension(R.styleable.CircleButton_cb_pressed_ring_width, 0);
		a.recycle();

		circlePaint.setStyle(Paint.Style.FILL);
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(ringWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// The fill is shrunk by ringWidth so the ring stays inside the view; a 100x60 view with
		// ringWidth 4 gives cx 50, cy 30 and radius 26.
		float radius = Math.min(cx, cy) - ringWidth;

		circlePaint.setColor(isEnabled() ? color : disableColor);
		canvas.drawCircle(cx, cy, radius, circlePaint);
		if (isPressed() || isFocused()) {
			// A stroke centred at radius + ringWidth/2 covers radius to radius + ringWidth, so 26
			// to 30 in the example, meeting the shorter edge.
			canvas.drawCircle(cx, cy, radius + ringWidth / 2, ringPaint);
		}
		// Drawing the parent last keeps the image above both circles.
		super.onDraw(canvas);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// onDraw reads isPressed, isFocused and isEnabled, so without invalidate a state change
		// would not repaint.
		invalidate();
	}
}
