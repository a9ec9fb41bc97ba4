/*
 * Shows a five-star rating through a StarShapeDelegate installed at construction. setStars picks a
 * fill color from the rating and passes the rating to the delegate. onMeasure fixes the view at
 * five star widths across and one star width high.
 */
package com.elmevia.android.ui.delegate;

import android.content.Context;
import android.util.AttributeSet;

import com.elmevia.android.mobiletech.R;
import com.elmevia.android.util.AndroidUtils;

/**
 *
 * A view that shows a row of stars.
 *
 */
public class StarRatingView extends DelegatingView {
    
    /** Width of a single star. */
    private int starWidth;
    
    public StarRatingView(Context context) {
        super(context);
        init(context);
    }
    
    public StarRatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    
    private void init(Context context) {
        setDelegate(new StarShapeDelegate(context));
        starWidth = AndroidUtils.getDimensionPixels(context, R.dimen.home_card_review_star_width);
    }
    
    public void setStars(float stars) {
        // The color is chosen before the rating is stored, and both take effect on the invalidate
        // below.
        setColor(colorForRating(stars));
        ((StarShapeDelegate) delegate).setRating(stars);
        invalidate();
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both dimensions are forced EXACTLY, so the delegate always gets five star widths less
        // twice the top padding.
        super.onMeasure
                (MeasureSpec.makeMeasureSpec(starWidth * 5, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(starWidth, MeasureSpec.EXACTLY));
    }
    
    /**
     * The thresholds read the rating as a 0-1 fraction: 0.8 gives green, 0.5 yellow and 0.1 red,
     * while any negative rating yields -1 as the color.
     */
    private int colorForRating(float stars) {
        return stars >= .7f ? getResources().getColor(R.color.ftb_green) : stars >= .3f ? getResources().getColor(
                R.color.ftb_yellow) : stars >= 0f ?
                getResources().getColor(R.color.ftb_red) : -1;
    }
    
}
