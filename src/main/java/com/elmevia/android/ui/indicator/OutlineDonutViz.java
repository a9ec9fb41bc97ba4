/*
 * Turns the donut's filled pie into a ring by stroking both arcs without the center, using a
 * stroke a tenth of the width that is set after the base layout.
 */
package com.elmevia.android.ui.indicator;

import android.content.Context;
import android.graphics.Paint.Style;

import com.elmevia.android.model.FieldInfo;

public class OutlineDonutViz extends DonutViz {
	public OutlineDonutViz( Context context, FieldInfo breakdown ) {
		super( context, breakdown );
		type = 7;

        foregroundPaint.setStyle( Style.STROKE );
        backgroundPaint.setStyle( Style.STROKE );
        useCenter = false;
	}

	@Override
	protected void layoutShape( int width, int height ) {
		super.layoutShape( width, height );

        // Integer division gives whole pixels: width 95 gives a stroke of 9.
        foregroundPaint.setStrokeWidth( width / 10 );
        backgroundPaint.setStrokeWidth( width / 10 );
	}
}
