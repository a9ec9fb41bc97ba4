/*
 * Draws a width meter: a horizontal bar ending in two outward-pointing triangular arrowheads, all
 * in the value's level color, with the value text at the horizontal center. layoutShape builds the
 * bar and arrow geometry from fractions of the size on each layout, and drawBody only paints what
 * was stored.
 */
package com.elmevia.android.ui.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;

import com.elmevia.android.model.FieldInfo;

public class WidthMeterView extends ScaleIndicator
{
    protected float centerX;
    
    protected final Path leftArrow;
    protected final Path rightArrow;
    
    protected final Paint outlinePaint;
    protected final Paint fillPaint;
    
    protected final RectF barRect;
    
    public WidthMeterView(Context context, FieldInfo fieldInfo) {
        super(context, fieldInfo);
        
        // Type 16 gets no special case in MeterView, so layout halves the width and clamps it
        // between minWidth and width.
        type = 16;
        
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(colorGray);
        
        outlinePaint = new Paint(fillPaint);
        outlinePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        
        barRect = new RectF();
        
        leftArrow = new Path();
        leftArrow.setFillType(Path.FillType.EVEN_ODD);
        
        rightArrow = new Path();
        rightArrow.setFillType(Path.FillType.EVEN_ODD);
    }
    
    @Override
    protected void setShapeColor(String valueText, float value, int valueColor) {
        // Only the level color is used, so the text and numeric value never change the shape.
        fillPaint.setColor(valueColor);
        outlinePaint.setColor(valueColor);
    }
    
    @Override
    protected void layoutShape(int size, int height) {
        // Example: size 200 gives a right arrowhead with its base at x 170 from y 140 to 170 and
        // its tip at (190, 155). The left one mirrors it, with its base at x 30 and its tip at x
        // 10.
        int x = (int) (.85f * size);
        int yTop = (int) (.7f * size);
        int yBottom = (int) (.85f * size);
        int x2 = (int) (.95f * size);
        int yMiddle = (int) (.775f * size);
        drawTriangle(rightArrow, new Point(x, yTop), new Point(x, yBottom), new Point(x2, yMiddle));
        
        int x3 = (int) (.15f * size);
        drawTriangle(leftArrow, new Point(x3, yTop), new Point(x3, yBottom), new Point((int) (.05 * size), yMiddle));
        
        // The bar spans between the arrowhead bases and fills the middle band of their height,
        // from 0.75 to 0.8 of the size.
        barRect.set(x3, .75f * size, x,.8f * size);
        // this.size equals the size argument because layout stores it first, and integer division
        // rounds odd sizes down.
        centerX = this.size / 2;
    }
    
    @Override
    protected void onSizeChanged() {}
    
    protected static void drawTriangle(Path path, Point p1, Point p2, Point p3) {
        // The path is reset first, so each call replaces the previous triangle instead of adding
        // to it.
        path.reset();
        path.moveTo(p1.x, p1.y);
        path.lineTo(p2.x, p2.y);
        path.lineTo(p3.x, p3.y);
        path.lineTo(p1.x, p1.y);
        path.close();
    }
    
    @Override
    public void drawBody(Canvas canvas) {
        canvas.drawRect(barRect, fillPaint);
        canvas.drawPath(leftArrow, outlinePaint);
        canvas.drawPath(rightArrow, outlinePaint);
        
        drawText(canvas, centerX);
    }
}
