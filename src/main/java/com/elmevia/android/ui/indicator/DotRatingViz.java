/*
 * Shows the value as a row of five figures, each made of a circle, a rounded capsule and a bar,
 * with the first few painted in the field color and the rest in light gray. setShapeColor sets how
 * many are lit, layoutShape scales the shared figure shapes from unit, and drawBody steps across
 * the canvas, drawing each figure at the same local coordinates.
 */
package com.elmevia.android.ui.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;

import com.elmevia.android.model.FieldInfo;

public class DotRatingViz extends ScaleIndicator {
	private final Paint activePaint;
	private final Paint inactivePaint;
    private final RectF capsuleRect;
    private final RectF barRect;

	private int activeCount;
	private float unit;

	public DotRatingViz( Context context, FieldInfo breakdown ) {
		super( context, breakdown );
		type = 20;

		activePaint = new Paint();
		activePaint.setAntiAlias( true );
		activePaint.setColor( colorLightGray );
		activePaint.setStyle( Style.FILL_AND_STROKE );

		// Copied before any color is set, so it stays light gray while activePaint later takes the
		// field color.
		inactivePaint = new Paint( activePaint );

		capsuleRect = new RectF();
		barRect = new RectF();
	}

	@Override
	protected void onSizeChanged() {
	}

	@Override
	protected void setShapeColor( String text, float value, int color ) {
		activePaint.setColor( color );
		// Floors to whole figures: 0.59 gives 2.95, so 2 are lit, and 1.0 lights all five.
		activeCount = (int)Math.floor( value * 5.0f );
	}

	@Override
	protected void layoutShape( int width, int height ) {
		// unit is half the width. Each figure advances 0.4 * unit, so five figures span 2 * unit,
		// the full width.
		unit = width * 0.5f;
        capsuleRect.set( 0, unit * 0.25f, unit * 0.30f, unit * 0.7f );
        barRect.set( unit * 0.05f, unit * 0.69f, unit * 0.25f, unit );

		// Text
		valuePaint.setTextSize( size * 0.21f );
		layoutText( size * 0.75f );
	}

	@Override
	public void drawBody( Canvas canvas ) {
        canvas.save();
        canvas.translate( unit * 0.05f, unit * 0.05f );
        for ( int i = 0; i < 5; i++ ) {
            drawDot( canvas, i );
            canvas.translate( unit * 0.4f, 0 );
        }
        canvas.restore();

		drawText( canvas, size / 2 );
	}

    private void drawDot( Canvas canvas, int dot ) {
        canvas.drawCircle( unit * 0.15f, unit * 0.10f, unit * 0.10f, dot < activeCount ? activePaint : inactivePaint );
        canvas.drawRoundRect( capsuleRect, unit * 0.05f, unit * 0.05f, dot < activeCount ? activePaint : inactivePaint );
        canvas.drawRect( barRect, dot < activeCount ? activePaint : inactivePaint );
    }
}
