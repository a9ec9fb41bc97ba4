/*
 * Draws the value text followed by the delegate's star shape on one line, sized from a fixed
 * star-width dimension instead of the given width, and collapses to zero height when the score is
 * not positive. onSizeChanged measures the text so that drawBody can place the stars after it.
 * Scores are out of 5, with color thresholds at 0.7 and 0.3.
 */
package com.elmevia.android.ui.indicator;

import android.content.Context;
import android.graphics.Canvas;

import com.elmevia.android.mobiletech.R;
import com.elmevia.android.model.FieldInfo;
import com.elmevia.android.util.AndroidUtils;

public class StarRatingViz extends DelegatingViz {
	private final int starWidth;

	private float textWidth;
	private int textHeight;
	private int gap;
	private boolean hasRating;

	public StarRatingViz( Context context, FieldInfo breakdown ) {
		super( context, breakdown );
		type = 25;

		this.starWidth = AndroidUtils.getDimensionPixels( context, R.dimen.srp_viz_star_rating_width );
		valuePaint.setColor( colorTextGray );
	}

	@Override
	protected void setShapeColor( String text, float value, int color ) {
		super.setShapeColor( text, value, color );
		hasRating = value > 0;
	}

	@Override
	protected void layoutShape( int width, int height ) {
		super.layoutShape( starWidth, height );

		// Set text size
		valuePaint.setTextSize( starWidth * 0.22f );
		textHeight = (int)( valuePaint.descent() - valuePaint.ascent() );
		// Puts the baseline one line height below the top.
		valueY = (int)( valuePaint.descent() - valuePaint.ascent() );

		// gap between text and stars
		gap = starWidth / 5;
	}

	@Override
	public int getHeight() {
		return hasRating ? textHeight : 0;
	}
	
	@Override
	protected void onSizeChanged() {
		super.onSizeChanged();
		
		textWidth = valuePaint.measureText( valueText );
	}

	@Override
	public void drawBody( Canvas canvas ) {
		// align with bottom text
		if ( hasRating ) {
			canvas.drawText( valueText, textWidth / 2, valueY, valuePaint );
			canvas.save();
			// The stars start half a gap after the text and sit one gap above the bottom of the
			// text line.
			canvas.translate( textWidth + gap / 2, textHeight - gap );
			drawDelegate( canvas );
			canvas.restore();
		}
	}

	@Override
	public float convertValue( float value, float[] percentiles, String calc, int highGood ) {
		// A score of 4 becomes 0.8, which pickColor rates GREEN; percentiles, calc and highGood
		// are ignored.
		return value / 5.0f;
	}

	@Override
	public int pickColor( float score, int highGood ) {
		if ( score >= 0.7f )
			return GREEN;
		else if ( score >= 0.3f )
			return YELLOW;
		else if ( score >= 0.0f )
			return RED;
		else
			return -1;
	}
}
