/*
 * Draws a value as two stacked bars in a narrow left column: a colored lower bar whose height
 * follows the inherited value, and a light-gray upper bar that fills the rest. layoutShape builds
 * both rectangles, onSizeChanged moves only their shared edge, setShapeColor recolors the lower
 * bar, and drawBody paints both bars before the value text.
 */
package com.elmevia.android.ui.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.elmevia.android.model.FieldInfo;

public class BarPairViz extends ScaleIndicator {
	private Paint firstPaint;
	private Paint secondPaint;
    private RectF firstBar;
    private RectF secondBar;

	public BarPairViz( Context context, FieldInfo breakdown ) {
		super( context, breakdown );
		type = 3;

		firstPaint = new Paint();
		firstPaint.setAntiAlias( true );

		secondPaint = new Paint( firstPaint );
		secondPaint.setColor( colorLightGray );

        firstBar = new RectF();
        secondBar = new RectF();
	}

	@Override
	protected void onSizeChanged() {
        // The shared edge stays between 10% and 90% of size. For example, value 0.75 gives (0.1 +
        // 0.8 * 0.25) * size = 0.3 * size, so the colored bar fills three quarters of that span.
        float top = ( 0.1f + 0.8f * ( 1.0f - value ) ) * size;

        // Only the boundary moves; the left, right and outer edges set in layoutShape are kept.
        firstBar.set( firstBar.left, top, firstBar.right, firstBar.bottom );
        secondBar.set( secondBar.left, secondBar.top, secondBar.right, top );
	}

	@Override
	protected void setShapeColor( String text, float value, int color ) {
		firstPaint.setColor( color );
	}

	@Override
	protected void layoutShape( int width, int height ) {
        float top = ( 0.8f * ( 1.0f - value ) + 0.1f ) * size;

        firstBar.set( 0, top, width * 0.2f, width * 0.9f );
        secondBar.set( 0, width * 0.1f, width * 0.2f, top );

		// Set text size
		valuePaint.setTextSize( size * 0.21f );
	}

	@Override
	public void drawBody( Canvas canvas ) {
        canvas.drawRect( firstBar, firstPaint );
        canvas.drawRect( secondBar, secondPaint );

		drawText( canvas, size * 0.60f );
	}
}
