/*
 * Parcelable creator for DetailSection. It rebuilds an instance through the Parcel constructor and
 * allocates typed arrays of the requested size.
 */
package com.elmevia.android.model;

import android.os.Parcel;
import android.os.Parcelable;

final class DetailSectionCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return create(source);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    public DetailSection create(Parcel source) {
        return new DetailSection(source);
    }
    public DetailSection[] createArray(int size) {
        return new DetailSection[size];
    }
}
