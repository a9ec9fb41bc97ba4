/*
 * Shows the value as ten squares in two rows of five beneath the value text, filled in the field
 * color left to right, top row first. setShapeColor counts the filled squares, layoutShape sizes
 * one square cell, and drawBody translates the canvas from cell to cell.
 */
package com.elmevia.android.ui.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;

import com.elmevia.android.model.FieldInfo;

public class SquareBarViz extends ScaleIndicator {
	private final Paint activePaint;
	private final Paint inactivePaint;
    private final RectF squareBounds;

	private int activeCount;
	private float unit;

	public SquareBarViz( Context context, FieldInfo breakdown ) {
		super( context, breakdown );
		type = 24;

		activePaint = new Paint();
		activePaint.setAntiAlias( true );
		activePaint.setColor( colorLightGray );
		activePaint.setStyle( Style.FILL );

		inactivePaint = new Paint( activePaint );

        squareBounds = new RectF();
	}

	@Override
	protected void onSizeChanged() {
	}

	@Override
	protected void setShapeColor( String text, float value, int color ) {
		activePaint.setColor( color );
		// Floors to tenths: 0.67 gives 6, which fills the top row and the first square of the
		// second row.
		activeCount = (int)Math.floor( value * 10.0f );
	}

	@Override
	protected void layoutShape( int width, int height ) {
		unit = width * 0.2f;
		float box = unit * 0.1f;
		// Insets each square by a tenth of a cell on every side, leaving gaps between the squares.
		squareBounds.set( box, box, unit - box, unit - box );

		// Text
		layoutText( size * 0.35f );
	}

	@Override
	public void drawBody( Canvas canvas ) {
		canvas.save();
        canvas.translate( 0, size * 0.55f );
		for ( int i = 0; i < 5; i++ ) {
            canvas.drawRect( squareBounds, i < activeCount ? activePaint : inactivePaint );
			canvas.translate( unit, 0 );
		}
		// Returns to the left edge and moves down one cell for the second row, whose squares are
		// indices 5 to 9.
		canvas.translate( -unit * 5, unit );
		for ( int i = 0; i < 5; i++ ) {
            canvas.drawRect( squareBounds, ( i + 5 ) < activeCount ? activePaint : inactivePaint );
			canvas.translate( unit, 0 );
		}
		canvas.restore();

		drawText( canvas, size / 2 );
	}
}
