package com.elmevia.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elmevia.android.mobiletech.R;

/**
 * ArrayAdapter whose first row uses the lighter gray text and every other row the dark gray.
 */
public class ColoredArrayAdapter <T> extends ArrayAdapter<T>
{
    final private int _layoutId;
    final private LayoutInflater _inflater;
    final private int mGrayColor;
    final private int mDarkGrayColor;

    public ColoredArrayAdapter(final Context context, final int resId, final T[] objects)
    {
        super(context, resId, objects);

        _inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        _layoutId = resId;
        mGrayColor = context.getResources().getColor(R.color.text_gray);
        mDarkGrayColor = context.getResources().getColor(R.color.text_gray_dark);
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent)
    {
        View v;
        if (convertView == null) {
            v = _inflater.inflate(_layoutId, parent, false);
        } else {
            v = convertView;
        }
        // The layout passed as resId must have a TextView as its root.
        TextView tv = (TextView)v;
        tv.setTextColor(position == 0 ? mGrayColor : mDarkGrayColor);
        // Passing v lets the superclass reuse the colored view instead of inflating a fresh one.
        return super.getView(position, v, parent);
    }
}
