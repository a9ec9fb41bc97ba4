/*
 * Base type for models that turn their fields into ContentValues for content provider writes.
 */
package com.elmevia.android.model;

import android.content.ContentValues;

public abstract class DbModel {
    protected abstract ContentValues toContentValues();
}
