/*
 * Draws a gauge: a dashed 270-degree arc, a hand pivoting at (0.5, 0.45) of size, and the value
 * text. setShapeColor turns the value into an angle, onSizeChanged converts that angle into the
 * hand's tip point, and drawBody paints the arc, the pivot dot and the hand.
 */
package com.elmevia.android.ui.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;

import com.elmevia.android.model.FieldInfo;

public class SpeedometerViz extends ScaleIndicator {
	protected Paint handPaint;
	protected Paint dashPaint;
    protected RectF arcBounds;

	private double angle;
    private float tipX;
    private float tipY;

	public SpeedometerViz( Context context, FieldInfo breakdown ) {
		super( context, breakdown );
		type = 18;

		handPaint = new Paint();
		handPaint.setAntiAlias( true );

		dashPaint = new Paint( handPaint );
		dashPaint.setColor( colorGray );
		// Dashes are 3 pixels on and 15 off.
		dashPaint.setPathEffect( new DashPathEffect( new float[]{ 3, 15 }, -2 ) );
		dashPaint.setStyle( Style.STROKE );

        arcBounds = new RectF();
	}

	@Override
	protected void onSizeChanged() {
        tipX = (float)( ( 0.5 + Math.sin( angle ) * 0.7f / 2 ) * size );
        // The hand is 0.35 of size long, so angle 0 puts the tip at (0.5, 0.1) of size.
        tipY = (float)( ( 0.45f - Math.cos( angle ) * 0.7f / 2 ) * size );
	}

	@Override
	protected void setShapeColor( String text, float value, int color ) {
		// Maps 0 to 1 onto -135 to +135 degrees from straight up, clockwise positive: 0.5 points
		// straight up and 1 points to the lower right.
		angle = ( value * Math.PI * 3.0f / 2 - Math.PI * 3.0f / 4 );
		handPaint.setColor( color );
	}

	@Override
	protected void layoutShape( int width, int height ) {
        arcBounds.set( width * 0.15f, width * 0.1f, width * 0.85f, width * 0.8f );
		dashPaint.setStrokeWidth( width / 10 );
		handPaint.setStrokeWidth( width / 30 );

		layoutText( width * 0.85f );
	}

	@Override
	public void drawBody( Canvas canvas ) {
        // Canvas angles run clockwise from three o'clock, so -225 is the lower left and a
        // 270-degree sweep ends at the lower right, the same range the hand covers.
        canvas.drawArc( arcBounds, -225, 270, false, dashPaint );

		canvas.drawCircle( 0.5f * size, 0.45f * size, size / 20, handPaint );
		canvas.drawLine( size * 0.5f, size * 0.45f, tipX, tipY, handPaint );

		drawText( canvas, size / 2 );
	}
}
