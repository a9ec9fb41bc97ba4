/*
 * Draws a Spinner with a gray underline and a dropdown arrow icon at its right edge. onMeasure
 * gives the Spinner less width, leaving room for the arrow, then claims the full width and places
 * the arrow in the freed strip. dispatchDraw then paints the underline and the arrow over the
 * drawn children.
 */
package com.elmevia.android.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.widget.Spinner;

import com.elmevia.android.util.AndroidUtils;
import com.elmevia.android.mobiletech.R;

public class ArrowSpinner extends Spinner {

    private final Paint underlinePaint;

    private final int strokeWidth;
    private final int bottomInset;
    private final int leftPadding;
    private final int underlineColor;
    private final Drawable arrowIcon;

    public ArrowSpinner(Context context) {
        super(context);

        underlineColor = context.getResources().getColor(R.color.ftb_gray);
        leftPadding = (int) AndroidUtils.dpToPx(context, 16);
        bottomInset = (int) AndroidUtils.dpToPx(context, 4);
        strokeWidth = (int) AndroidUtils.dpToPx(getContext(), 1);

        underlinePaint = new Paint();
        underlinePaint.setAntiAlias(true);
        underlinePaint.setStyle(Paint.Style.STROKE);
        underlinePaint.setStrokeWidth(strokeWidth);
        underlinePaint.setColor(underlineColor);
        arrowIcon = context.getResources().getDrawable(R.drawable.ic_dropdown_arrow);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int contentWidth = MeasureSpec.getSize(widthMeasureSpec);
        // The Spinner measures its content at the given width minus the arrow's width, as an exact
        // size. For example, a 300 px spec with a 24 px arrow measures the content at 276 px, and
        // the arrow bounds run from 276 to 300, centered vertically.
        super.onMeasure(MeasureSpec.makeMeasureSpec(contentWidth - arrowIcon.getIntrinsicWidth(),
                MeasureSpec.EXACTLY), heightMeasureSpec);

        setMeasuredDimension(contentWidth, getMeasuredHeight());

        final int top = (getMeasuredHeight() - arrowIcon.getIntrinsicHeight()) / 2;
        arrowIcon.setBounds(contentWidth - arrowIcon.getIntrinsicWidth(), top, contentWidth, top + arrowIcon.getIntrinsicHeight());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // This runs after super.dispatchDraw so the line sits over the children, bottomInset above
        // the bottom edge. The arrow is drawn last so it stays on top.
        canvas.drawLine(leftPadding, getHeight() - bottomInset, getWidth() - getPaddingRight(), getHeight() - bottomInset, underlinePaint);
        arrowIcon.draw(canvas);
    }
}
