/*
 * Shows a score out of 5 as a colored ring with a white triangular needle and the score written as
 * a whole number out of 100. setShapeColor parses the text into value2, onSizeChanged rebuilds the
 * needle path from value2, radius and size, and drawBody paints the ring and then, only when
 * value2 is not negative, the needle and the number. The needle length comes from radius, which
 * layoutShape sets.
 */
package com.elmevia.android.ui.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Path.FillType;
import android.graphics.Point;

import com.elmevia.android.model.FieldInfo;

public class DialViz extends MeterView {
	private final Paint ringPaint;
	private final Paint valuePaint2;
	private int radius;
	/**
	 * -1 marks a score that could not be parsed; the needle and the number are then skipped.
	 */
	private int value2 = -1;
	private Path needlePath;

	public DialViz( Context context, FieldInfo fieldInfo) {
		super( context, fieldInfo );
		type = 17;

		ringPaint = new Paint();
		ringPaint.setColor( colorLightGray );
		ringPaint.setAntiAlias( true );
		ringPaint.setStyle( Style.STROKE );

        valuePaint2 = new Paint();
        valuePaint2.setColor( colorWhite );
        valuePaint2.setAntiAlias( true );
        valuePaint2.setStyle( Style.FILL_AND_STROKE );

		this.needlePath = new Path();
	}

	@Override
	public float convertValue( float value, float[] percentiles, String calc, int highGood ) {
		// Maps a 0 to 5 score onto 0 to 1, so 4 becomes 0.8; the percentiles, calc and highGood
		// inputs are ignored.
		return value / 5.0f;
	}

	@Override
	public int pickColor( float score, int highGood ) {
		// Thresholds are inclusive, so exactly 0.75 gives GREEN. Negative scores give -1.
		if ( score >= 0.75f )
			return GREEN;
		else if ( score >= 0.4f )
			return YELLOW;
		else if ( score >= 0.0f )
			return RED;
		else
			return -1;
	}

	@Override
	protected void setShapeColor( String text, float value, int color ) {
		try {
			// Scales a 0 to 5 score to 0 to 100, so "3.5" gives 70.
			value2 = Math.round( 20 * Float.parseFloat( text ) );
		} catch ( NumberFormatException e ) {
			value2 = -1;
		}
		ringPaint.setColor( color );
	}

	@Override
	protected void layoutShape( int width, int height ) {
        radius = (int)( width * 0.45f );
		// A stroke half the radius wide, centered on a circle of three quarters the radius, covers
		// 0.5 to 1.0 of the radius, so the ring's outer edge reaches 0.45 * width.
		ringPaint.setStrokeWidth( radius / 2 );
	}

	@Override
	public void onSizeChanged() {
		if ( value2 >= 0 ) {
			// value2 is a fraction of a full turn measured clockwise from twelve o'clock, since x
			// uses sin and y subtracts cos. A value of 70 gives 0.7 of a turn, about 252 degrees,
			// which points toward the lower left.
			double rads = (double)value2 / 100.0 * 2 * Math.PI;
            // 20 degrees to either side of the needle direction
            double start = 0.3490658503988659;

			// The two base corners sit at 0.48 of the radius on either side of the needle
			// direction, and p3, the tip, sits at 0.8 of the radius, so the triangle reaches into
			// the ring.
			Point p1 = new Point( (int)( size / 2 + Math.sin( rads + start ) * radius * 0.48f ),
                                  (int)( size / 2 - Math.cos( rads + start ) * radius * 0.48f ) );
            Point p2 = new Point( (int)( size / 2 + Math.sin( rads - start ) * radius * 0.48f ),
                                  (int)( size / 2 - Math.cos( rads - start ) * radius * 0.48f ) );
			Point p3 = new Point( (int)( size / 2 + Math.sin( rads ) * radius * 4 / 5 ),
					              (int)( size / 2 - Math.cos( rads ) * radius * 4 / 5 ) );

			needlePath.reset();
			needlePath.setFillType( FillType.EVEN_ODD );
			needlePath.moveTo( p1.x, p1.y );
			needlePath.lineTo( p2.x, p2.y );
			needlePath.lineTo( p3.x, p3.y );
			needlePath.lineTo( p1.x, p1.y );
			needlePath.close();
		}
	}

	@Override
	public void drawBody( Canvas canvas ) {
		int halfSize = size / 2;
		canvas.drawCircle( halfSize, size / 2, radius * 3 / 4, ringPaint );

		if ( value2 >= 0 ) {
			canvas.drawPath( needlePath, valuePaint2 );
			canvas.drawText( ""+ value2, size / 2, valueY, valuePaint );
		}
	}
}
