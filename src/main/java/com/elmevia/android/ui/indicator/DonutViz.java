/*
 * Draws the value as a pie that fills clockwise from twelve o'clock in the field color, with the
 * remainder in light gray and the value text centered. setShapeColor turns the value into a sweep
 * angle, layoutShape sizes a square bounding box, and drawBody paints the two complementary arcs.
 * Subclasses can switch useCenter and the paint style to draw a ring instead.
 */
package com.elmevia.android.ui.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.elmevia.android.model.FieldInfo;

public class DonutViz extends ScaleIndicator {
    protected boolean useCenter = true;
	protected Paint foregroundPaint;
	protected Paint backgroundPaint;
    protected RectF arcBounds;
    protected int sweepAngle;

	public DonutViz( Context context, FieldInfo breakdown ) {
		super( context, breakdown );
		type = 5;

		foregroundPaint = new Paint();
		foregroundPaint.setAntiAlias( true );

		backgroundPaint = new Paint( foregroundPaint );
		backgroundPaint.setColor( colorLightGray );

        arcBounds = new RectF();
	}

	@Override
	protected void onSizeChanged() {
	}

	@Override
	protected void setShapeColor( String text, float value, int color ) {
        // Truncates to whole degrees: 0.25 gives 90 and 0.999 gives 359.
        sweepAngle = (int)( value * 360 );
		foregroundPaint.setColor( color );
	}

	@Override
	protected void layoutShape( int width, int height ) {
		// center the rect we're going to draw the arc in
        arcBounds.set( width * 0.1f, width * 0.1f, width * 0.9f, width * 0.9f );

		// set text size
		valuePaint.setTextSize( size * 0.21f );
	}

	@Override
	public void drawBody( Canvas canvas ) {
        // foreground
        canvas.drawArc( arcBounds, -90, sweepAngle, useCenter, foregroundPaint );

        // background
        canvas.drawArc( arcBounds, sweepAngle - 90, 360 - sweepAngle, useCenter, backgroundPaint );

		// text
		drawText( canvas, size / 2 );
	}
}
