/*
 * Draws the value through a star-shape delegate that receives the rating, the color and the size,
 * placing the shape low in the view with the value text above it. drawDelegate is a hook, so
 * subclasses can position the shape themselves and still draw it.
 */
package com.elmevia.android.ui.indicator;

import android.content.Context;
import android.graphics.Canvas;

import com.elmevia.android.model.FieldInfo;
import com.elmevia.android.ui.delegate.StarShapeDelegate;

public class DelegatingViz extends ScaleIndicator {

	private StarShapeDelegate delegate;

	public DelegatingViz( Context context, FieldInfo breakdown ) {
		super( context, breakdown );
		type = 21;
		delegate = new StarShapeDelegate( context );
	}

	@Override
	protected void onSizeChanged() {
	}

	@Override
	protected void setShapeColor( String text, float value, int color ) {
		delegate.setRating( value );
		delegate.setColor( color );
	}

	@Override
	protected void layoutShape( int width, int height ) {
		delegate.setSize( width );
		layoutText( size * 0.40f );
	}

	@Override
	public void drawBody( Canvas canvas ) {
		canvas.save();
		// Shifts the delegate 60% of size down; save and restore keep the text drawn afterwards in
		// unshifted coordinates.
		canvas.translate( 0, size * 0.60f );
		drawDelegate( canvas );
		canvas.restore();

		drawText( canvas, size / 2 );
	}

	protected void drawDelegate( Canvas canvas ) {
		delegate.draw( canvas );
	}
}
