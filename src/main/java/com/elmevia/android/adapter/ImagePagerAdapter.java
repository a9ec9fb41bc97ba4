/*
 * Feeds a ViewPager with one full-size ImageView page per URL, loaded through Picasso. Removed
 * pages go onto a stack of soft references. instantiateItem pops from that stack until it finds a
 * view the collector has not cleared, and builds a new view only when none is left. Each page
 * object is the view itself, which is why isViewFromObject compares by identity.
 */
package com.elmevia.android.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.elmevia.android.mobiletech.R;
import com.elmevia.android.util.AndroidUtils;

import java.lang.ref.SoftReference;
import java.util.Stack;

public class ImagePagerAdapter extends PagerAdapter {
    /**
     * Soft references let the collector free idle pages under memory pressure; cleared entries are
     * popped and dropped in instantiateItem.
     */
    private Stack<SoftReference<ImageView>> recycledViews = new Stack<SoftReference<ImageView>>();
    private final String[] imageUrls;
    private final Picasso imageLoader;
    private final ColorDrawable placeholder;
    private final int imageHeight;

    public ImagePagerAdapter(final Context context, final String[] imageUrls) {
        this.imageUrls = imageUrls;
        this.imageLoader = Picasso.with(context);
        this.placeholder = new ColorDrawable(android.support.v4.content.ContextCompat.getColor(context, R.color.ftb_gray));
        this.imageHeight = AndroidUtils.getDimensionPixels(context, R.dimen.cmp_image_gallery_height);
    }

    @Override
    public int getCount() {
        return imageUrls.length;
    }

    @Override
    public boolean isViewFromObject(final View view, final Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        ImageView imageView = null;
        // Stops at the first live view; for example, with two cleared references on top of one
        // live view, the loop pops all three and reuses the live one.
        while (!recycledViews.isEmpty() && imageView == null) {
            SoftReference<ImageView> ref = recycledViews.pop();
            imageView = ref.get();
        }

        if (imageView == null) {
            imageView = new ImageView(container.getContext());
            imageView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 
                ViewGroup.LayoutParams.MATCH_PARENT));
        }

        // A width of 0 with a fixed height scales to the gallery height and keeps the aspect
        // ratio, and onlyScaleDown leaves smaller images at their own size.
        imageLoader.load(imageUrls[position])
            .resize(0, imageHeight)
            .placeholder(placeholder)
            .onlyScaleDown()
            .into(imageView);

        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object item) {
        container.removeView((View) item);
        // The view is kept only through a soft reference, so a later instantiateItem may get a
        // fresh view instead.
        recycledViews.add(new SoftReference<ImageView>((ImageView)item));
    }

}
