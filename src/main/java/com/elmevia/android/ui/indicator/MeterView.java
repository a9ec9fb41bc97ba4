/*
 * Base for meter visualizations that draw onto a canvas supplied by a host rather than being views
 * themselves. create picks a subclass from the field's visual type. setValue parses and scales the
 * raw value, picks a red, yellow, green or gray level and formats the display text. layout sizes
 * the meter and places its text, then asks the subclass to build its shape. Subclasses supply the
 * shape through layoutShape, setShapeColor, onSizeChanged and drawBody, and may override
 * convertValue and pickColor. setOrigin and draw place the finished meter on the canvas.
 */
package com.elmevia.android.ui.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;

import com.elmevia.android.mobiletech.R;
import com.elmevia.android.model.FieldInfo;
import com.elmevia.android.util.AndroidUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public abstract class MeterView {
    
    /**
     * Subclass code that changes layout: 6 uses the full width and folds the suffix and unit into
     * the value text, 25 uses the full width, and 32 uses four fifths of it capped at 160dp. It
     * stays -1 until a subclass sets it.
     */
    protected int type = -1;
    
    protected String valueText = "";
    protected String unitText = "";
    protected String prefix;
    protected String suffix;
    protected boolean suffixBelow;
    
    protected float value;
    protected int valueColor;
    
    /**
     * Text baselines in meter coordinates, computed during layout.
     */
    protected int valueY;
    protected int unitY;
    protected int suffixY;
            
    private FieldInfo model;
    protected int size;
    private int width;
    protected int height;
    
    /**
     * Translation applied in draw, set through setOrigin.
     */
    private int originX;
    private int originY;
    
    protected Paint valuePaint;
    protected Paint unitPaint;
    protected Paint suffixPaint;
    
    /**
     * Fixed at construction: the strip added below for a suffix line, and the bounds used when
     * sizing in layout.
     */
    private final int padding;
    private final int minWidth;
    private final int maxWidth;
    
    
    // Colors are loaded once, on the first construction.
    private static boolean colorsLoaded = false;
    /**
     * Static, so every instance shares the colors read through the first context passed in.
     */
    protected static int colorGreen;
    protected static int colorYellow;
    protected static int colorRed;
    protected static int colorGray;
    protected static int colorLightGray;
    protected static int colorTextGray;
    protected static int colorTextGrayDark;
    protected static int colorGreenText;
    protected static int colorYellowText;
    protected static int colorRedText;
    protected static int colorWhite;
    
    public MeterView(Context context, FieldInfo fieldInfo) {
        if (!colorsLoaded) {
            colorGreen = ContextCompat.getColor(context, R.color.ftb_green);
            colorYellow = ContextCompat.getColor(context, R.color.ftb_yellow);
            colorRed = ContextCompat.getColor(context, R.color.ftb_red);
            colorGray = ContextCompat.getColor(context, R.color.ftb_gray);
            colorLightGray = ContextCompat.getColor(context, R.color.light_gray);
            colorTextGray = ContextCompat.getColor(context, R.color.text_gray);
            colorGreenText = ContextCompat.getColor(context, R.color.ftb_green_text);
            colorYellowText = ContextCompat.getColor(context, R.color.ftb_yellow_text);
            colorRedText = ContextCompat.getColor(context, R.color.ftb_red_text);
            colorTextGrayDark = ContextCompat.getColor(context, R.color.text_gray_dark);
            colorWhite = ContextCompat.getColor(context, R.color.white);
            colorsLoaded = true;
        }
        
        valuePaint = new Paint();
        valuePaint.setAntiAlias(true);
        valuePaint.setColor(colorTextGrayDark);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        
        // The copies share anti-aliasing and centered alignment, and their text sizes are set
        // later in layout.
        unitPaint = new Paint(valuePaint);
        unitPaint.setColor(colorTextGray);
        
        suffixPaint = new Paint(unitPaint);
        
        // A missing prefix becomes empty, while a missing or empty suffix leaves suffix null,
        // which the text code checks before using it.
        prefix = fieldInfo.prefix != null ? fieldInfo.prefix : "";
        setSuffix(fieldInfo.suffix, fieldInfo.suffixPlacement);
        
        padding = (int) AndroidUtils.dpToPx(context, 12);
        minWidth = AndroidUtils.getDimensionPixels(context, R.dimen.srp_viz_width);
        maxWidth = (int) AndroidUtils.dpToPx(context, 160);
        // Until setWidth is called, layout gives most types exactly minWidth, because the clamp to
        // width comes last.
        width = minWidth;
        
        this.model = fieldInfo;
    }
    
    public static MeterView create(Context context, FieldInfo fieldInfo) {
        // Only a dataType of "text" selects the no-visualization mode.
        boolean text = fieldInfo.dataType.equals("text");
        return create(context, fieldInfo, text);
    }
    
    public static MeterView create(Context context, FieldInfo fieldInfo, boolean noVizMode) {
        String style = fieldInfo.visualType;
        // In that mode every style except user-rating falls back to plain text.
        if (noVizMode && !style.equals("user-rating")) {
            return new TextViz(context, fieldInfo);
        }
        // Styles are matched by exact string, and any style not listed here also gets TextViz.
        return style.equals("smart-rating") ? new DialViz(context, fieldInfo)
                : style.equals("user-rating") ? new StarRatingViz(context, fieldInfo)
                : style.equals("battery") ? new BarsIndicator(context, fieldInfo)
                : style.equals("area-arrows") ? new LinesIndicator(context, fieldInfo)
                : style.equals("quantity-stack") ? new BarPairViz(context, fieldInfo)
                : style.equals("horizontal-meter") ? new TextIndicator(context, fieldInfo)
                : style.equals("pie") ? new DonutViz(context, fieldInfo)
                : style.equals("colored-number") ? new ColorIndicator(context, fieldInfo)
                : style.equals("time-circle") ? new OutlineDonutViz(context, fieldInfo)
                : style.equals("speedometer") ? new SpeedometerViz(context, fieldInfo)
                : style.equals("height") ? new TriangleIndicator(context, fieldInfo)
                : style.equals("width") ? new WidthMeterView(context, fieldInfo)
                : style.equals("pyramid") ? new NeedleViz(context, fieldInfo)
                : style.equals("population") ? new DotRatingViz(context, fieldInfo)
                : style.equals("star-rating") ? new DelegatingViz(context, fieldInfo)
                : style.equals("area-square") ? new SquareIndicator(context, fieldInfo)
                : style.equals("area-circle") ? new CircleIndicator(context, fieldInfo)
                : style.equals("size-blocks") ? new SquareBarViz(context, fieldInfo)
                : style.equals("ratio-square") ? new RatioTextViz(context, fieldInfo)
                : new TextViz
                (context, fieldInfo);
    }
    
    public int getType() {
        return type;
    }
    
    public void setValue(String value) {
        try {
            // This parse will tell us if the value is a number.
            float floatValue = scaleValue(Float.parseFloat(value));
            // The level defaults to -1, which colorForLevel maps to gray.
            int whichColor = -1;
            
            // A "percent" calculation picks its color from the value
            // scaled with a "chop" calculation instead.
            if (model.visualCalc.equals("percent")) {
                // Temporarily switch to using a chop calculation.
                model.visualCalc = "chop";
                // The raw value is scaled a second time here, so floatValue keeps the percent
                // result while the level comes from the chop result.
                whichColor = levelOf(scaleValue(Float.parseFloat(value)));
                
                // Restore the "percent" calculation.
                model.visualCalc = "percent";
            } else {
                // For other calculations, the color will work just by
                // checking the current value (which is already scaled).
                whichColor = levelOf(floatValue);
            }
            
            // Display types 2 and 5 get number formatting plus a magnitude word. Example:
            // "1234567" becomes "1.23" with the unit "Million".
            if (model.getDisplayType() == 2 || model.getDisplayType() == 5) {
                String [] parts = formatNumber(value, model.addCommas, model.decimalPlaces);
                this.valueText = parts[0];
                this.unitText = parts[1];
            }
            else {
                this.valueText = value;
                this.unitText = "";
            }
            this.value = floatValue;
            this.valueColor = colorForLevel(whichColor);
        } catch (NumberFormatException e) {
            // Non-numeric input is shown as typed, with no unit, a zero value and the gray level.
            this.valueText = value;
            this.unitText = "";
            this.value = 0;
            this.valueColor = colorForLevel(-1);
        }
        
        // Empty text clears any unit and resets the value and level, so the meter shows as unset.
        if (valueText.length() == 0) {
            unitText = "";
            this.value = 0;
            this.valueColor = colorForLevel(-1);
        } else {
            // Prefixes longer than two characters are dropped, and "$" turns "1.23" into "$1.23".
            valueText = limitPrefix(prefix) + valueText;
            
            // Type 6 joins the suffix and unit word into one string. Other types add the suffix
            // inline only when it is not drawn below.
            if (type == 6) {
                if (suffix != null) {
                    valueText += suffix;
                }
                valueText += unitText;
            } else {
                if (suffix != null && !suffixBelow) {
                    valueText += suffix;
                }
            }
        }
        
        // If previously laid out, set visualization stuff now.
        setShapeColor(value, this.value, valueColor);
        // The shape color receives the raw input string, because the String parameter shadows the
        // float field, along with the scaled value.
        if (size != 0) {
            onSizeChanged();
        }
    }
    
    /**
     * Caps the size that layout gives most types, and it takes effect on the next layout call.
     */
    public void setWidth(int width) {
        this.width = width;
    }
    
    public void layout(int widthSpec, int heightSpec) {
        int dim = widthSpec;
        
        // Example: widthSpec 600, minWidth 100 and width 250 give 300, then 300, then 250. The
        // width cap is applied last, so it wins over minWidth.
        if (type != 6 && type != 25 && type != 32) {
            dim /= 2;
            dim = Math.max(dim, minWidth);
            dim = Math.min(dim, width);
        }
        
        if (type == 32) {
            // Example: 300 becomes 240, which is then capped at 160dp.
            dim = dim*4/5;
            dim = Math.min(dim, maxWidth);
        }
        size = dim;
        
        // A suffix drawn below needs an extra padding strip under the square area.
        height = (suffix != null && suffixBelow) ? size + padding : size;
        
        // Value text is a quarter of the size and unit text three quarters of that, and the text
        // block is centered at half the size.
        valuePaint.setTextSize(size/4);
        unitPaint.setTextSize(valuePaint.getTextSize() * 3 / 4);
        int textY = size / 2;
        layoutText(textY);
        
        if (suffix != null && suffixBelow) {
            suffixPaint.setTextSize(size/6);
            // Places the suffix baseline so that its descent ends at the bottom of the height.
            suffixY = (int) (height - suffixPaint.descent());
        }
        
        layoutShape(size, height);
        
        // The height is re-read through getHeight, so a subclass override can replace it after
        // building its shape.
        height = getHeight();
        
        // Set any visualization stuff if values are
        // set before the view has been layout.
        if (size != 0) {
            onSizeChanged();
        }
    }
    
    protected void layoutText(float textY) {
        int gap = 0;
        // When there is a unit line, the value moves up by half the unit's line height so the two
        // lines stay centered as a pair.
        if (unitText.length() > 0) {
            gap = (int) ((unitPaint.descent() - unitPaint.ascent()) / 2);
        }
        // Subtracting half of descent plus ascent centers the value glyphs vertically on textY.
        valueY = (int) (textY - (valuePaint.descent() + valuePaint.ascent()) / 2 - gap);
        // The unit baseline sits below the value baseline by half the value's ascent less its
        // descent, plus the unit's ascent less its descent.
        unitY = (int) (valueY - (valuePaint.descent() + valuePaint.ascent()) / 2 - unitPaint.descent() - unitPaint.ascent());
    }
    
    public int getHeight() {
        return height;
    }
    
    public int getSize() {
        return size;
    }
    
    public void setOrigin(int x, int y) {
        originX = x;
        originY = y;
    }
    
    /**
     * Translating to the origin lets subclasses draw from (0, 0), and save and restore leave the
     * host canvas as it was.
     */
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.translate(originX, originY);
        drawBody(canvas);
        canvas.restore();
    }
    
    /**
     * By default values pass through unscaled and every level is -1, so the base class always
     * shows gray.
     */
    protected float convertValue(float value, float[] percentiles, String calc, int highGood) {
        return value;
    }
    
    protected int pickColor(float value, int highGood) {
        return -1;
    }

    /**
     * Levels returned by pickColor and mapped by colorForLevel, where any other level becomes
     * gray.
     */
    public final static int RED = 0;
    public final static int YELLOW = 1;
    public final static int GREEN = 2;
    
    /**
     * Reads the model's percentiles, calculation and highGood at call time, so a change to
     * visualCalc changes the result.
     */
    private float scaleValue(float value) {
        return convertValue(value, model.percentiles, model.visualCalc, model.highGood);
    }
    
    public int levelOf(float scaledValue) {
        return pickColor(scaledValue, model.highGood);
    }

    
    private static int colorForLevel(int whichLevel) {
        int color;
        switch (whichLevel) {
            case RED:
                color = colorRed;
                break;
            case YELLOW:
                color = colorYellow;
                break;
            case GREEN:
                color = colorGreen;
                break;
            default:
                color = colorGray;
                break;
        }
        return color;
    }

    private void setSuffix(String suffixIn, String suffixPlacement) {
        if (suffixIn == null || suffixIn.length() == 0) {
            return;
        }
        
        // Stored in upper case, so "kg" is shown as "KG".
        suffix = suffixIn.toUpperCase();
        suffixBelow = false;
        
        // With "auto", the suffix stays inline only when it is one character, or two starting with
        // a space or colon, so "%" stays inline and "KG" goes below. Placements other than "auto"
        // and "below" keep it inline.
        if (suffixPlacement.equals("auto")) {
            // Glue short suffixes with the value.
            if (suffix.length() > 2 || 
                    (suffix.length() == 2 && suffix.charAt(0) != ' ' && suffix.charAt(0) != ':')) {
                suffixBelow = true;
            }
        } else if (suffixPlacement.equals("below")) {
            suffixBelow = true;
        }
    }

    protected static String limitPrefix(String prefix) {
        // A null prefix, or one longer than two characters, adds nothing to the value text.
        if (prefix == null || prefix.length() > 2) {
            return "";
        }
        return prefix;
    }

    // Rescale numbers from 9.995e11 into trillions, from 9.995e8 into
    // billions, or from 999,500 into millions.
    public static String [] formatNumber(String value, boolean addCommas, int decimalPlaces) {
        String unit = "";
        float fVal = Float.parseFloat(value);
        float fValAbs = Math.abs(fVal);
        // Example: 999,600 passes the million threshold, becomes 0.9996 and prints as "1.00"
        // Million.
        if (fValAbs >= 9.995e11) {
            fVal /= 1e12;
            unit = "Trillion";
        } else if (fValAbs >= 9.995e8) {
            fVal /= 1e9;
            unit = "Billion";
        } else if (fValAbs >= 999500) {
            fVal /= 1e6;
            unit = "Million";
        } else if (fValAbs >= 1000) {
            // Without a unit, values of 1000 or more lose their fraction first, so 1234.5 with two
            // places and commas prints "1,235.00".
            fVal = (float) Math.round(fVal);
        }
        
        if (unit.length() > 0) {
            fValAbs = Math.abs(fVal);
            // Scaled values keep about three significant digits: 123.4 gives "123", 12.34 gives
            // "12.3" and 1.234 gives "1.23".
            if (fValAbs >= 100) {
                value = String.format("%d", Math.round(fVal));
            } else if (fValAbs >= 10) {
                value = String.format("%.1f", fVal);
            } else {
                value = String.format("%.2f", fVal);
            }
        } else if (decimalPlaces == -1) {
            if (addCommas) {
                NumberFormat nf = NumberFormat.getInstance();
                value = nf.format(fVal);
            }
        }
        else if (decimalPlaces == 0) {
            // DecimalFormat rounds half-even here, so 2.5 prints as "2".
            value = new DecimalFormat(addCommas ? "#,###" : "#").format(fVal);
        }
        else if (decimalPlaces >= 1) {
            // Adds one zero per decimal place, so 2 places gives "#,##0.00". A decimalPlaces value
            // below -1 leaves the string as given.
            String format = addCommas ? "#,##0." : "#0.";
            for (int i = 0; i < decimalPlaces; i++) {
                format += "0";
            }
            value = new DecimalFormat(format).format(fVal);
        }
        
        return new String[] {value, unit};
    }
    
    protected void drawText(Canvas canvas, float cx) {
        canvas.drawText(valueText, cx, valueY, valuePaint);
        canvas.drawText(unitText, cx, unitY, unitPaint);
        
        if (suffix != null && suffixBelow) {
            // The suffix is centered on the meter's width, not on cx.
            canvas.drawText(suffix, size/2, suffixY, suffixPaint);
        }
    }
    
    /**
     * onSizeChanged runs after layout and after each setValue once a size exists. layoutShape runs
     * during layout, setShapeColor on every setValue, and drawBody inside draw's translated
     * canvas.
     */
    protected abstract void onSizeChanged();
    protected abstract void layoutShape(int size, int height);
    public abstract void drawBody(Canvas canvas);
    protected abstract void setShapeColor(String valueText, float value, int valueColor);
}
