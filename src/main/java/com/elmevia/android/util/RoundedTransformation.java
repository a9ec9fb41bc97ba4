/*
 * Picasso transformation that redraws a bitmap with rounded corners and, optionally, a coloured
 * gradient over its lower part. transform() paints the source through a clamped BitmapShader onto
 * a new bitmap of the same size, so every shape drawn is filled with the source pixels at the same
 * position. key() names all three settings, so Picasso caches each combination of radius, type and
 * gradient separately.
 */
package com.elmevia.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

public class RoundedTransformation implements Transformation {
    private final int radius;
    private final float gradientFraction;
    private final int cornerType;

    public RoundedTransformation(int radius, float gradientPercent, int type) {
        this.radius = radius;
        gradientFraction = gradientPercent;
        cornerType = type;
    }

    @Override
    public Bitmap transform(final Bitmap source) {
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        final Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(),
                Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);

        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        // Types 2 to 5 draw the rounded rectangle, then a plain rectangle radius wide along one
        // edge, which squares that edge's two corners. Any other type draws no image, leaving the
        // output transparent except for the gradient.
        switch (cornerType) {
            case 1:
                // all corners rounded
                canvas.drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
                break;
            case 2:
                // right edge kept square
                canvas.drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
                // This strip covers x from width minus radius to width, e.g. 400 to 420 for a
                // 420-pixel-wide bitmap with a radius of 20.
                canvas.drawRect(new RectF(source.getWidth() - radius, 0, source.getWidth(), source.getHeight()), paint);
                break;
            case 3:
                // left edge kept square
                canvas.drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
                canvas.drawRect(new RectF(0, 0, radius, source.getHeight()), paint);
                break;
            case 4:
                // bottom edge kept square
                canvas.drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
                canvas.drawRect(new RectF(0, source.getHeight() - radius, source.getWidth(), source.getHeight()), paint);
                break;
            case 5:
                // top edge kept square
                canvas.drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
                canvas.drawRect(new RectF(0, 0, source.getWidth(), radius), paint);
                break;
        }

        // gradientFraction is the share of the height covered from the bottom: with height 400 and
        // 0.25 the band runs from y=300 to 400. It fades from transparent at the top to the
        // source's vibrant Palette colour, or stays transparent if Palette finds none.
        if (gradientFraction > 0) {
            int color = android.support.v7.graphics.Palette.generate(source).getVibrantColor(Color.TRANSPARENT);
            paint.setShader(new LinearGradient(0, source.getHeight() * (1 - gradientFraction), 0f, (float) source.getHeight(), new int[]{0, color}, null, Shader.TileMode.CLAMP));
            canvas.drawRoundRect(new RectF(0, source.getHeight() * (1 - gradientFraction), source.getWidth(), source.getHeight()), radius, radius, paint);
        }

        // Picasso expects the source to be recycled when a different bitmap is returned, and
        // createBitmap always made a new one here.
        if (source != output) {
            source.recycle();
        }


        return output;
    }

    @Override
    public String key() {
        return "rounded(radius=" + radius + "; type=" + cornerType + "; gradient=" + gradientFraction + ")";
    }
}
