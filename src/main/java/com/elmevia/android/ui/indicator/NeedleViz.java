/*
 * Draws a triangle split at a height set by the value: a light-gray tip above and a field-colored
 * trapezoid below. setShapeColor sets the color and, when highGood is 1, inverts the inherited
 * value. onSizeChanged rebuilds both paths from the value and size current at that call, and
 * drawBody paints the paths and then the value text.
 */
package com.elmevia.android.ui.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Path.FillType;

import com.elmevia.android.model.FieldInfo;

public class NeedleViz extends ScaleIndicator {
	private final Paint fillPaint;
	private final Paint shadowPaint;
	private final Path headPath;
    private final Path bodyPath;
	private final int direction;

	public NeedleViz( Context context, FieldInfo breakdown ) {
		super( context, breakdown );
		type = 19;

		direction = breakdown.highGood;

        if ( breakdown.prefix.length() == 0 )
            prefix = "#";

		fillPaint = new Paint();
		fillPaint.setAntiAlias( true );
		fillPaint.setColor( colorLightGray );
		fillPaint.setStyle( Style.FILL_AND_STROKE );

		// Copied while fillPaint is still light gray, so the tip keeps that color after fillPaint
		// takes the field color.
		shadowPaint = new Paint( fillPaint );

		bodyPath = new Path();
		bodyPath.setFillType( FillType.EVEN_ODD );

		headPath = new Path();
		headPath.setFillType( FillType.EVEN_ODD );
	}

	@Override
	protected void onSizeChanged() {
		// widthOffset works out to 0.4 * value, which keeps the split on the triangle's sides
		// running from the apex (0.5, 0.15) to the base corners (0.1, 0.85) and (0.9, 0.85). Value
		// 0.5 splits at y 0.5 from x 0.3 to 0.7, and value 1 puts the split on the base, leaving
		// the body empty.
		float offset = value * 0.7f;
		float widthOffset = 4.0f * offset / 7.0f;
		headPath.reset();
		headPath.moveTo( size * 0.5f, size * 0.15f );
        headPath.lineTo( size * (0.5f + widthOffset), size * (0.15f + offset) );
        headPath.lineTo( size * (0.5f - widthOffset), size * (0.15f + offset) );
		headPath.lineTo( size * 0.5f, size * 0.15f );
		headPath.close();

		bodyPath.reset();
		bodyPath.moveTo( size * (0.5f + widthOffset), size * (0.15f + offset) );
        bodyPath.lineTo( size * 0.9f, size * 0.85f );
        bodyPath.lineTo( size * 0.1f, size * 0.85f );
        bodyPath.lineTo( size * (0.5f - widthOffset), size * (0.15f + offset) );
		bodyPath.lineTo( size * (0.5f + widthOffset), size * (0.15f + offset) );
		bodyPath.close();
	}

	@Override
	protected void setShapeColor( String text, float value, int color ) {
		fillPaint.setColor( color );

        // Changes the field, not the parameter, so 0.2 becomes 0.8 and the colored body grows with
        // the original value instead of shrinking.
        if ( direction == 1 )
            this.value = 1 - this.value;
	}

	@Override
	protected void layoutShape( int width, int height ) {
		layoutText( width * 0.6f );
	}

	@Override
	public void drawBody( Canvas canvas ) {
		canvas.drawPath( headPath, shadowPaint );
		canvas.drawPath( bodyPath, fillPaint );

		drawText( canvas, size / 2 );
	}
}
