/*
 * Shows the value only as text of the form "N : 1", colored with the field color, except that
 * plain gray becomes a darker text gray.
 */
package com.elmevia.android.ui.indicator;

import android.content.Context;
import android.graphics.Canvas;

import com.elmevia.android.model.FieldInfo;

public class RatioTextViz extends MeterView {
	public RatioTextViz( Context context, FieldInfo breakdown) {
		super( context, breakdown );
		type = 33;
	}

	@Override
	protected void setShapeColor( String text, float value, int color ) {
		valueText = formatNumber( text ) + " : 1";

        if ( color == colorGray )
		    color = colorTextGrayDark;
		valuePaint.setColor( color );
	}

	@Override
	protected void layoutShape( int width, int height ) {
	}

	@Override
	protected void onSizeChanged() {
	}

	@Override
	public void drawBody( Canvas canvas ) {
        drawText( canvas, size / 2 );
	}

	private static String formatNumber( String value ) {
		if ( value.length() == 0 )
			return "";

		// Parses the text, then strips a trailing dot and zeros: "3" becomes "3.0" and then "3",
		// while "2.50" ends as "2.5". Non-numeric text throws NumberFormatException.
		return String.valueOf( Float.parseFloat( value ) ).replaceAll( "[\\.]+[0]*$", "" );
	}
}
