/*
 * Shows a static map image for an address or a coordinate pair and, when tapped, hands the
 * location to an external map app through AddressClickListener. The constructor builds the map
 * URL, starts an asynchronous Picasso load into a single ImageView and fixes the map height.
 * onMeasure imposes that height on each child, and onLayout stacks the measured children from the
 * top.
 */
package com.elmevia.android.ui.component;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.elmevia.android.mobiletech.R;
import com.elmevia.android.util.AndroidUtils;
import com.elmevia.android.util.StaticMapUrlBuilder;

import org.json.JSONObject;

public class MapComponent extends ComponentView {

    /**
     * Pixel height for 300 dp, set once in the constructor and used in every measure pass.
     */
    private final int mapHeight;

    public MapComponent(Context context, JSONObject json) {
        super(context);
        ImageView image = new ImageView(context);
        // optString gives an empty string for a missing key, which selects the coordinate branch
        // below; optDouble gives NaN for a missing coordinate.
        String address = json.optString("address");
        double latitude = json.optDouble("lat");
        double longitude = json.optDouble("lng");
        String fullAddress = json.optString("full_address");

        String path;

        StaticMapUrlBuilder builder = new StaticMapUrlBuilder();
        // A non-empty address takes precedence over the coordinates for the image URL, the same
        // choice AddressClickListener makes for its query.
        if (address.length()>0){
            path = builder.buildAddressUrl(address);
        }
        else {
            path = builder.buildLatLngUrl(latitude, longitude);
        }

        ColorDrawable gray = new ColorDrawable(getContext().getResources().getColor(R.color.ftb_gray));
        // fit() sizes the request to the ImageView's bounds, so the image loads once onMeasure has
        // given it the fixed height; the gray drawable shows until then.
        Picasso.with(getContext())
                .load(path)
                .fit()
                .centerCrop()
                .placeholder(gray)
                .into(image);
        image.setOnClickListener(new AddressClickListener(this, address, latitude, longitude, fullAddress));
        // fixed height of the map image
        mapHeight = (int) AndroidUtils.dpToPx(getContext(), 300);
        addView(image);
    }

    /*
     * Each child takes the full width and the fixed map height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The component's height is the sum of its child heights, which for the single image child
        // is mapHeight, whatever height spec the parent passed.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        // Measure every child view, and update dimensions.
        for (int childIndex = 0; childIndex < getChildCount(); ++childIndex) {
            getChildAt(childIndex).measure(
                    MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(mapHeight, MeasureSpec.EXACTLY));
            height += getChildAt(childIndex).getMeasuredHeight();
        }
        // Save measured dimensions.
        setMeasuredDimension(width, height);

    }

    /*
     * Stacks the child views vertically.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        int currTop = 0;

        for (int childIndex = 0; childIndex < getChildCount(); childIndex++) {
            final View child = getChildAt(childIndex);

            final int width = child.getMeasuredWidth();
            final int height = child.getMeasuredHeight();
            child.layout(0, currTop, width, height + currTop);
            currTop += child.getMeasuredHeight();

        }
    }

}
